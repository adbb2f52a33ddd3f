/*
 * Sends a delayed on/off command to one socket or controller. onCreate takes either a SocketItem
 * or a Controller from the intent and sets up hour, minute and second pickers. createObserver
 * calls sendDelay, which converts the picker values to milliseconds, sends the command, shows
 * progress and arms a 5-second timeout. onHandlerMessage cancels that timeout and closes the page
 * on a success reply whose mark matches.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.view.PageActionListener;

public class DelayerSettingPage extends BaseActivity implements
		PageActionListener {

	private SocketItem device;
	private Controller controller;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private NumberPicker secPicker;
	private ToggleButton toggle;

	private long pendingMark;

	private void sendDelay(int duration) {
		// Milliseconds from the pickers: 1 h 2 min 3 s gives 3,600,000 + 120,000 + 3,000 =
		// 3,723,000. The largest value, 23 h 60 min 60 s, is 86,460,000, which still fits in an
		// int.
		int delayTime = hourPicker.getValue() * 60 * 60 * 1000
				+ minutePicker.getValue() * 60 * 1000 + secPicker.getValue()
				* 1000;
		// A checked toggle sends 1 and an unchecked one sends 0.
		final int opFlag = toggle.isChecked() ? 1 : 0;
		// The socket wins when both are present. With neither, no command is sent and pendingMark
		// keeps its old value, but progress is still shown.
		if (device != null)
			pendingMark = RemoteCommands.controlDeviceDelay(device.getId(),
					delayTime, opFlag, duration);
		else if (controller != null)
			pendingMark = RemoteCommands.controlDeviceDelay(controller.getDeviceIdText(),
					delayTime, opFlag, duration);
		showProgress(true);
		// The old timeout is cleared before it is re-armed, so at most one is pending.
		progressTimeoutHandler.removeMessages(0);
		progressTimeoutHandler.sendEmptyMessageDelayed(0, 5000L);
	}

	private Handler progressTimeoutHandler = new DelayerHandler(this);

	@Override
	protected void onHandlerMessage(Message message) {
		super.onHandlerMessage(message);
		// Any message handled here cancels the timeout, even a reply for another request.
		progressTimeoutHandler.removeMessages(0);
		final Bundle data = message.getData();
		if (data != null && message.what == 5) {
			final int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
			if (errorCode == 0) {
				if (pendingMark == data.getLong("EXTRA_MARK")) {
					finish();
				}
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {

		sendDelay(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delayer_setting_page);
		actionBarHolder.setActionListener(this);
		actionBarHolder.setTitle(R.string.delay_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		device = (SocketItem) getIntent().getSerializableExtra(
				"EXTRA_DEVICE_ID");
		controller = (Controller) getIntent().getSerializableExtra(
				"EXTRA_CONTROLLER");
		TextView textView = (TextView) findViewById(R.id.socketTitle);
		if (device != null)
			textView.setText(device.getName());
		else if (controller != null)
			textView.setText(controller.getName());
		toggle = (ToggleButton) findViewById(R.id.toggleButton);
		hourPicker = (NumberPicker) findViewById(R.id.hourPicker);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		hourPicker.setValue(0);
		minutePicker = (NumberPicker) findViewById(R.id.minutePicker);
		// Both the minute and second pickers allow 60, not just 0 to 59.
		minutePicker.setMaxValue(60);
		minutePicker.setMinValue(0);
		minutePicker.setValue(0);
		secPicker = (NumberPicker) findViewById(R.id.secPicker);
		secPicker.setMaxValue(60);
		secPicker.setMinValue(0);
		secPicker.setValue(0);
	}
}
