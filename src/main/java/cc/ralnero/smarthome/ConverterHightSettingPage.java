/*
 * Edits the serial baud rate and parity of one converter and saves them to the device and to the
 * matching local table. onCreate picks the converter kind from the
 * "EXTRA_CONVERTER_OR_AIRCONVERTER" extra and shows the stored values by using them as indices
 * into botelvArr and parityArr. For type 28 it instead queries the device, and the answer arrives
 * through the local broadcast receiver registered in initBroadcast. Tapping a row opens a
 * single-choice dialog preselected with the model's current index. createObserver sends both
 * indices with setWallSocketSetting. On a successful reply with the same id, onHandlerMessage
 * saves the model and returns it under EXTRA_CONVERTER with result code 2 or 3.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.view.PageActionListener;

public class ConverterHightSettingPage extends BaseActivity implements View.OnClickListener, PageActionListener {
	Converter2 converter; // 移动转换器传过来的对象
	Converter airConverter;// 联通转换器传过来的对象

	TextView parityView;
	TextView baudView;

	private long requestId;
	/**
	 * Id of the type-28 information query; onHandlerMessage compares marks only with requestId.
	 */
	private long checkRequestId;

	private LocalBroadcastManager broadcastManager;
	private BroadcastReceiver receiver;
	private IntentFilter receiverFilter;

	private View baudLayout;
	private View parityLayout;

	/**
	 * Current positions in botelvArr and parityArr, reset from the model each time a dialog opens.
	 */
	int baudIndex;
	int parityIndex;

	/**
	 * Lowercase "converter" or "air_converter"; with any other value both models stay null and
	 * createObserver sends nothing.
	 */
	String converterType;

	String[] parityArr;
	String[] botelvArr;

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);

		Bundle data = msg.getData();
		if (data == null) {
			return;
		}

		if (msg.what == 5) {
			int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
			long mark = data.getLong("EXTRA_MARK");

			if (errorCode == 0) {
				showProgress(false);
				if (requestId == mark) {

					// The first kind is written with save and returned with result code 2, the
					// second with saveOrUpdate and result code 3.
					if (converterType.equals("converter")) {
						ConverterDao.getInstance().save(converter);
						Intent intent = new Intent();
						intent.putExtra("EXTRA_CONVERTER", converter);
						setResult(2, intent);
						finish();

					} else if (converterType.equals("air_converter")) {
						AirConverterDao.getInstance().saveOrUpdate(airConverter);

						Intent intent = new Intent();
						intent.putExtra("EXTRA_CONVERTER", airConverter);
						setResult(3, intent);
						finish();

					}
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
		// The null checks skip sending when the page was opened without a model; the stored
		// indices go out as the baud and checksum fields.
		if (converterType.equals("converter") && converter != null) { // 移动转换器时
			DeviceData dataType = new DeviceData(8, converter.getBaudRate(),
					converter.getId(), converter.getChecksum());
			showProgress(true);
			requestId = RemoteCommands.setWallSocketSetting(converter.getId(), converter.getType(), dataType);
		} else if (converterType.equals("air_converter") && airConverter != null) { // 联通转换器
			DeviceData dataType = new DeviceData(8, airConverter.getBaudRate(),
					airConverter.getId(), airConverter.getChecksum());
			showProgress(true);
			requestId = RemoteCommands.setWallSocketSetting(airConverter.getId(), airConverter.getType(), dataType);
		}
	}

	@Override
	public void onClick(View v) {
		if (baudLayout == v) {
			// Each opening restarts from the value stored in the model.
			if (converterType.equals("converter")) { // 移动转换器
				baudIndex = converter.getBaudRate();
			} else if (converterType.equals("air_converter")) { // 联通转换器
				baudIndex = airConverter.getBaudRate();
			}
			showBaudDialog(baudIndex);
		} else if (parityLayout == v) {
			if (converterType.equals("converter")) { // 移动转换器
				parityIndex = converter.getChecksum();
			} else if (converterType.equals("air_converter")) { // 联通转换器
				parityIndex = airConverter.getChecksum();
			}
			showParityDialog(parityIndex);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.converter_hight_setting_page);

		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setTitle(R.string.converter_setting_height_title);
		actionBarHolder.setActionListener(this);

		parityArr = new String[] { "无校验", "奇验证", "偶验证" };
		// Stored baud and checksum values index these arrays, so they must lie in 0 to 8 and 0 to
		// 2; index 3 shows "9600".
		botelvArr = new String[] { "1200", "2400", "4800", "9600", "14400", "19200", "38400", "57600", "115200" };

		parityView = (TextView) findViewById(R.id.yanzheng_tv);
		baudView = (TextView) findViewById(R.id.convertercontrol_botelv);

		baudLayout = findViewById(R.id.botelv_layout);
		parityLayout = findViewById(R.id.yanzheng_layout);

		baudLayout.setOnClickListener(this);
		parityLayout.setOnClickListener(this);

		Intent intent = getIntent();
		converterType = intent.getStringExtra("EXTRA_CONVERTER_OR_AIRCONVERTER");// 获取是移动联通转换器
		if (converterType.equals("converter")) { // 移动转换器时
			converter = (Converter2) intent.getSerializableExtra("EXTRA_RESULT_STRING");
			if (converter == null) {
				// Without a converter object the page shows "9600" and the first parity entry and
				// sends no query.
				baudView.setText(botelvArr[3]);
				parityView.setText(parityArr[0]);
			} else {

				if (converter.getType() == 28) {// 只有能查询到属性的时候高级设置里面的内容显示属性
					// The text views are left unset here; the query's answer is handled by the
					// receiver set up in initBroadcast.
					checkRequestId = RemoteCommands.getDeviceInformation(converter.getId(), converter.getType() + "",
							"8");
				} else {
					baudIndex = converter.getBaudRate();
					parityIndex = converter.getChecksum();

					baudView.setText(botelvArr[baudIndex]);
					parityView.setText(parityArr[parityIndex]);
				}

			}
		} else if (converterType.equals("air_converter")) { // 联通转换器时
			airConverter = (Converter) intent.getSerializableExtra("EXTRA_RESULT_STRING");
			if (airConverter == null) {
				baudView.setText(botelvArr[3]);
				parityView.setText(parityArr[0]);
			} else {
				baudIndex = airConverter.getBaudRate();
				parityIndex = airConverter.getChecksum();

				baudView.setText(botelvArr[baudIndex]);
				parityView.setText(parityArr[parityIndex]);
			}
		}

		// Registered last, after any type-28 query has been sent; the receiver is built with a
		// reference to this page.
		initBroadcast();
	}

	private void showBaudDialog(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.converter_setting_botelv);
		baudIndex = index;
		builder.setSingleChoiceItems(botelvArr, baudIndex, new BaudRateSelectListener(this));
		builder.setPositiveButton(R.string.ok, new BaudRateConfirmListener(this));
		builder.create().show();

	}

	private void showParityDialog(int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.converter_setting_botelv);
		parityIndex = index;
		builder.setSingleChoiceItems(parityArr, parityIndex, new ChecksumSelectListener(this));
		builder.setPositiveButton(R.string.ok, new ChecksumConfirmListener(this));
		builder.create().show();

	}

	// 监听设备属性查询结果的广播
	private void initBroadcast() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new SettingBroadcastReceiver(this);
		receiverFilter = new IntentFilter(IntentConstants.ACTION_DEVICE_INFROMATRION);
		broadcastManager.registerReceiver(receiver, receiverFilter);
	}

	@Override
	protected void onDestroy() {
		// The null check covers an onCreate that stopped before initBroadcast ran; unregistering
		// before super.onDestroy keeps broadcasts from reaching a destroyed page.
		if (broadcastManager != null && receiver != null) {
			broadcastManager.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

}
