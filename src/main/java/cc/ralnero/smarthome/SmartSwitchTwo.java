/*
 * Shows the second step of adding a smart switch. SmartSwitchTwoTimerTask runs every 600 ms on a
 * Timer from creation until destruction. Cancel opens HomePage and next opens SmartSwitchThree,
 * and neither finishes this page.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

public class SmartSwitchTwo extends BaseActivity implements
		OnClickListener ,PageActionListener{

	private Timer timer;
	ImageView imageView;
	private TextView cancelText, nextText;
	Handler uiHandler = new SmartSwitchTwoHandler(this);

	@Override
	public void createObserver() {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_switch_two);
		actionBarHolder.setLeftButton(R.string.back,R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_smart_switch);
		actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type3);
		actionBarHolder.setActionListener(this);
		cancelText = (TextView) findViewById(R.id.smart_zigbee_two_cancel);
		nextText = (TextView) findViewById(R.id.smart_zigbee_two_next
				);
		
		imageView = (ImageView) findViewById(R.id.image);
		cancelText.setOnClickListener(this);
		nextText.setOnClickListener(this);

		timer = new Timer();
		// The first run is after 600 ms, then runs repeat at a fixed 600 ms delay; it keeps
		// running while later pages are on top.
		timer.schedule(new SmartSwitchTwoTimerTask(this), 600, 600);
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches on the clicked view's id; only the two registered views lead anywhere.
		switch (v.getId()) {
		case R.id.smart_zigbee_two_cancel:
			intent = new Intent(this,HomePage.class);
			startActivity(intent);
			break;
		case R.id.smart_zigbee_two_next:
			intent = new Intent(this, SmartSwitchThree.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the Timer so its thread does not outlive the activity.
		timer.cancel();
	}

	@Override
	public void hideNetworkStatus() {
		// Closes the page; the timer is then cancelled in onDestroy.
		finish();
	}

}
