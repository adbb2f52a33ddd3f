/*
 * Drives the fresh-air unit control screen, where the wind, mode, power, close and timer buttons
 * edit one AirControlState and animate the icons. The JUMP_TYPE extra picks which record describes
 * the converter, and that record's port count or serial port decides how the state is encoded. In
 * live mode, onCreate registers a receiver for converter state broadcasts, and every click ends in
 * initBroadcast, which encodes the state and sends it through RemoteCommands. In scene mode
 * nothing is sent; the two action-listener callbacks hand the edited state back to the caller with
 * setResult.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.ExtCodeCodec;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.PickerView;
import cc.ralnero.ijia2.view.TimerTextView;

import java.util.ArrayList;
import java.util.List;

public class ConverterWindPage extends BaseActivity implements View.OnClickListener,
		PageActionListener {

	private LinearLayout windLayout; // 风量
	private ImageView windIcon;
	private TextView windSpeedText; // 风量文字
	private LinearLayout closeLayout; // 关机
	private ImageView closeIcon;
	private LinearLayout modeLayout; // 模式
	private TextView modeText; // 模式文字
	private ImageView modeIcon;
	private LinearLayout switchLayout; // 开关
	private ImageView switchIcon;
	private ImageView windCartoonView; // 风量动画
	private ImageView writeFlameView; // 火焰图片
	private ImageView blueFlameView; // 蓝色火焰
	private Animation alphaAnimation; // 点击动画
	private RotateAnimation windAnimation, switchAnimation; // 旋转动画
	private TimerTextView timerView; // 定时器
	private LinearLayout timeLayout; // 弹出定时条
	private PickerView numberPicker; // 定时条
	private TextView okView; // 定时确定按钮
	private Controller controller;
	/**
	 * When true, clicks only change converterState locally, no receiver is registered and no
	 * command is sent.
	 */
	private boolean isReturnResult; // 是否是设置情景模式调用
	private boolean isFromSetting;
	private Converter2 converterInfo;
	/**
	 * Created in onCreate in both modes with the same constructor values; the button handlers read
	 * and write it, and initBroadcast encodes it.
	 */
	AirControlState converterState; // 控制状态
	public String defaultHour;// 定时默认值
	String hourText;// 定时器获取的值
	/**
	 * Holds "0.5" followed by "1" to "24", so 25 entries are fed to the picker.
	 */
	List hourList = new ArrayList();// 定时器的list值
	private String jumpType;
	private Converter airConverterInfo;
	/**
	 * Assigned only outside scene mode; onDestroy unregisters it under the same condition.
	 */
	private WindStateReceiver stateReceiver;

	/**
	 * Refreshed from the converter record on each click; in live mode a value of 1 turns the wind,
	 * mode and close buttons into a tip only.
	 */
	private int converterType;// 转换器类型
	private String deviceId;// 设备id
	private int deviceType;// 设备类型

	/**
	 * Any nonzero switch value counts as on, so the power icon is selected for 1 and for any other
	 * non-zero code.
	 */
	void updateSwitchIcon(AirControlState convState) {
		if (convState.getCurSwitch() == 0) {
			switchIcon.setSelected(false);
		} else {
			switchIcon.setSelected(true);
		}
	}

	/**
	 * Encodes converterState for the converter type and sends it with the controller's device id
	 * text. For the converter record, types 1 and 3 to 5 use the short-code encoder after showing
	 * progress, while type 2 uses the frame encoder without a progress indicator. For the air
	 * converter record, types 1 to 5 all use the short-code encoder.
	 */
	private void initBroadcast() {
		if (!isReturnResult) {
			String controlCode = null;
			if (jumpType.equals("contype")) {
				converterType = converterInfo.getPortCount();
				switch (converterType) {
				case 1:
				case 3:
				case 4:
				case 5:
					showProgress(true);
					// The controller id is stamped into the state before encoding so that the
					// encoded code carries it.
					converterState.setDeviceId(controller.getId());
					controlCode = cc.ralnero.ijia2.codec.CodeCodec.encodeShortCode(controller.getOrderNum(),converterState);
					break;
				case 2:
					 controlCode = cc.ralnero.ijia2.codec.FrameCodec.buildFrame(controller.getOrderNum(), converterState);
					 break;
				}
			} else if (jumpType.equals("aircontype")) {
				converterType = airConverterInfo.getSerialPort();
				switch (converterType) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					showProgress(true);
					converterState.setDeviceId(controller.getId());
					controlCode = cc.ralnero.ijia2.codec.CodeCodec
							.encodeShortCode(controller.getOrderNum(),
									converterState);
					break;
				}
			}
			RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12,
					1, controlCode);
		}
	}

	/**
	 * In scene mode it returns the controller and the edited state, marked with state code 1, as
	 * RESULT_OK before finishing; otherwise it only finishes.
	 */
	@Override
	public void hideNetworkStatus() {
		if (isReturnResult) {
			Intent returnIntent = new Intent();
			converterState.setDeviceId(controller.getId());
			converterState.setStateCode(1);
			returnIntent.putExtra(ControllerAirPage.controllerExtra, controller);
			returnIntent.putExtra(ControllerAirPage.controllerAirStateExtra,
					converterState);
			setResult(RESULT_OK, returnIntent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Does the same hand-back as hideNetworkStatus, but only in scene mode. In live mode it does
	 * nothing, because each click has already sent the state.
	 */
	@Override
	public void createObserver() {
		if (isReturnResult) {
			Intent returnIntent = new Intent();
			converterState.setDeviceId(controller.getId());
			converterState.setStateCode(1);
			returnIntent.putExtra(ControllerAirPage.controllerExtra, controller);
			returnIntent.putExtra(ControllerAirPage.controllerAirStateExtra,
					converterState);
			setResult(RESULT_OK, returnIntent);
			finish();
		}
	}

	/**
	 * converterType is refreshed first because the live-mode branches check it. Scene mode skips
	 * the type checks and sends nothing. In live mode every click, including those that only show
	 * a tip, ends with initBroadcast re-sending the current state.
	 */
	@Override
	public void onClick(View v) {
		if (jumpType.equals("contype")) {
			converterType = converterInfo.getPortCount();
		} else if (jumpType.equals("aircontype")) {
			converterType = airConverterInfo.getSerialPort();
		}

		if (isReturnResult) {
			switch (v.getId()) {
			case R.id.wind_wind: // 用户点击风量按钮
				windLayout.startAnimation(alphaAnimation);
				if (converterState.getCurSwitch() == 1) {
					// While on, wind cycles 0 to 1, 2, 3 and back to 0, labelled low, medium, high
					// and auto, and faster speeds get a shorter rotation. For example, from 1 the
					// next press stores 2 and sets 5000 ms, and any value above 2 wraps to 0 with
					// 3000 ms.
					if (converterState.getCurWind() == 0) {
						windSpeedText.setText("低速");
						windAnimation.setDuration(10000);
						converterState.setCurWind(1);
					} else if (converterState.getCurWind() == 1) {
						converterState.setCurWind(2);
						windSpeedText.setText("中速");
						windAnimation.setDuration(5000);
					} else if (converterState.getCurWind() == 2) {
						windSpeedText.setText("高速");
						converterState.setCurWind(3);
						windAnimation.setDuration(2000);
					} else {
						windSpeedText.setText("自动");
						converterState.setCurWind(0);
						windAnimation.setDuration(3000);
					}
				} else {
					// While off, pressing wind always stores 0 and shows "自动", without changing
					// the animation.
					converterState.setCurWind(0);
					windSpeedText.setText("自动");
				}
				break;
			case R.id.wind_mode: // 用户点击模式按钮
				modeLayout.startAnimation(alphaAnimation);
				// Mode toggles between 1 and 0, and any non-zero mode returns to 0. Unlike live
				// mode, this toggle also works while the unit is off.
				if (converterState.getCurMode() == 0) {
					modeText.setText("通风换气");
					converterState.setCurMode(1);
				} else {
					converterState.setCurMode(0);
					modeText.setText("全热交换");
				}
				break;
			case R.id.wind_switch: // 用户点击了开关按钮
				this.switchLayout.startAnimation(alphaAnimation);
				// Turning on starts the fan rotation with whatever duration the last wind press
				// set and selects all four icons. Turning off cancels both rotations and resets
				// the timer display to 0, 0, 2.
				if (converterState.getCurSwitch() == 0) {// 更改开关状态
					converterState.setCurSwitch(1);
					windCartoonView.startAnimation(windAnimation);// 更改风量转动动画
					this.switchIcon.setSelected(true);// 更改开关按钮状态
					windIcon.setSelected(true); // 更改风量按钮状态
					closeIcon.setSelected(true); // 更改关机按钮状态
					modeIcon.setSelected(true); // 更改模式按钮状态
				} else {
					converterState.setCurSwitch(0);
					windAnimation.cancel();// 停止风量转动动画
					switchAnimation.cancel();
					windIcon.setSelected(false);// 更改风量按钮状态
					switchIcon.setSelected(false);// 更改开关按钮状态
					closeIcon.setSelected(false); // 更改关机按钮状态
					modeIcon.setSelected(false); // 更改模式按钮状态
					timerView.setTimes(new long[] { 0, 0, 2 });
				}
				break;
			case R.id.wind_close:
				TipToaster.showTip(this, R.string.airbox_kaifa);
				break;
			case R.id.wind_ok:
				TipToaster.showTip(this, R.string.airbox_kaifa);
				break;
			}
		} else {
			switch (v.getId()) {
			case R.id.wind_wind: // 用户点击风量按钮
				// For type 1 the wind, mode and close buttons only show a tip; the power switch
				// below has no such check.
				if (converterType != 1) {
					windLayout.startAnimation(alphaAnimation);
					if (converterState.getCurSwitch() == 1) {
						// Same wind cycle and durations as the scene-mode branch.
						if (converterState.getCurWind() == 0) {
							windSpeedText.setText("低速");
							windAnimation.setDuration(10000);
							converterState.setCurWind(1);
						} else if (converterState.getCurWind() == 1) {
							converterState.setCurWind(2);
							windSpeedText.setText("中速");
							windAnimation.setDuration(5000);
						} else if (converterState.getCurWind() == 2) {
							windSpeedText.setText("高速");
							converterState.setCurWind(3);
							windAnimation.setDuration(2000);
						} else {
							windSpeedText.setText("自动");
							converterState.setCurWind(0);
							windAnimation.setDuration(3000);
						}
					} else {
						converterState.setCurWind(0);
						windSpeedText.setText("自动");
					}
				} else {
					TipToaster.showTip(this, R.string.airbox_kaifa);
				}
				break;
			case R.id.wind_mode: // 用户点击模式按钮
				if (converterType != 1) {
					modeLayout.startAnimation(alphaAnimation);
					// In live mode the mode changes only while the unit is on.
					if (converterState.getCurSwitch() == 1) {
						if (converterState.getCurMode() == 0) {
							modeText.setText("通风换气");
							converterState.setCurMode(1);
						} else {
							converterState.setCurMode(0);
							modeText.setText("全热交换");
						}
					}
				} else {
					TipToaster.showTip(this, R.string.airbox_kaifa);
				}
				break;
			case R.id.wind_switch: // 用户点击了开关按钮
				this.switchLayout.startAnimation(alphaAnimation);
				if (converterState.getCurSwitch() == 0) {// 更改开关状态
					converterState.setCurSwitch(1);
					windCartoonView.startAnimation(windAnimation);// 更改风量转动动画
					this.switchIcon.setSelected(true);// 更改开关按钮状态
					windIcon.setSelected(true); // 更改风量按钮状态
					closeIcon.setSelected(true); // 更改关机按钮状态
					modeIcon.setSelected(true); // 更改模式按钮状态
				} else {
					converterState.setCurSwitch(0);
					windAnimation.cancel();// 停止风量转动动画
					switchAnimation.cancel();
					windIcon.setSelected(false);// 更改风量按钮状态
					switchIcon.setSelected(false);// 更改开关按钮状态
					closeIcon.setSelected(false); // 更改关机按钮状态
					modeIcon.setSelected(false); // 更改模式按钮状态
					timerView.setTimes(new long[] { 0, 0, 2 });
				}
				break;
			case R.id.wind_close: // 用户点击了关机按钮
				if (converterType != 1) {
					closeLayout.startAnimation(alphaAnimation);// 播放alphaAnimation动画
					// The timer bar opens only while the unit is on.
					if (converterState.getCurSwitch() == 1) {
						timeLayout.setVisibility(View.VISIBLE);// 弹出定时条
					} else {
						timeLayout.setVisibility(View.GONE);// 隐藏定时条
					}
				} else {
					TipToaster.showTip(this, R.string.airbox_kaifa);
				}
				break;
			case R.id.wind_ok: // 用户点击了定时器的确定按钮
				TipToaster.showTip(this, R.string.airbox_kaifa);
				// The times are one second short of the chosen span: "0.5" gives 0, 29, 59 and "5"
				// gives 4, 59, 59. The half-hour entry is handled separately because parseInt
				// cannot read it.
				if (hourText.equals("0.5")) { // 30分钟
					timerView.setTimes(new long[] { 0, 29, 59 });
				} else { // 1小时-24小时
					timerView.setTimes(new long[] {
							Integer.parseInt(hourText) - 1, 59, 59 });
				}
				// start is called only when the timer is not already running.
				if (!timerView.isRunning()) {
					timerView.start();
				}
				timeLayout.setVisibility(View.GONE);// 关闭弹出条
				if (converterState.getCurSwitch() == 1) { // 开启状态时
					writeFlameView.startAnimation(switchAnimation);// 开启火焰动画
				} else {
					timeLayout.setVisibility(View.GONE);// 关闭弹出条
				}
				break;
			}
			initBroadcast(); // 更新控制状态
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.converter_wind_page);

		actionBarHolder.setTitle("新风机");
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);

		// Read first because the end of onCreate and every later callback branch on it.
		isReturnResult = getIntent().getBooleanExtra(
				ControllerPage.SCENE_MODE_EXTRA, false);
		isFromSetting = getIntent().getBooleanExtra(
				ControllerPage.converterExtra, false);

		controller = (Controller) getIntent().getSerializableExtra(
				ControllerPage.controllerExtra);

		alphaAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.wind_alpha); // 【点击动画】
		windSpeedText = (TextView) findViewById(R.id.wind_wind_tv); // 【中间风量文字】
		modeText = (TextView) findViewById(R.id.wind_mode_tv); // 【中间模式文字】
		windLayout = (LinearLayout) findViewById(R.id.wind_wind); // 【风量按钮】
		windLayout.setOnClickListener(this);
		closeLayout = (LinearLayout) findViewById(R.id.wind_close); // 【关机按钮】
		closeLayout.setOnClickListener(this);
		modeLayout = (LinearLayout) findViewById(R.id.wind_mode); // 【模式按钮】
		modeLayout.setOnClickListener(this);
		this.switchLayout = (LinearLayout) findViewById(R.id.wind_switch); // 【电源开关按钮】
		this.switchLayout.setOnClickListener(this);
		windCartoonView = (ImageView) findViewById(R.id.wind_wind_cartoon);// 【中间风量动画】
		windIcon = (ImageView) findViewById(R.id.wind_wind_iv);
		switchIcon = (ImageView) findViewById(R.id.wind_switch_iv);
		closeIcon = (ImageView) findViewById(R.id.wind_close_iv);
		modeIcon = (ImageView) findViewById(R.id.wind_mode_iv);
		writeFlameView = (ImageView) findViewById(R.id.wind_write_fl);
		blueFlameView = (ImageView) findViewById(R.id.wind_blue_fl);

		timeLayout = (LinearLayout) findViewById(R.id.timelayout); // 弹出定时条
		timerView = (TimerTextView) findViewById(R.id.wind_timer_textview); // 定时器倒计时文本

		numberPicker = (PickerView) findViewById(R.id.wind_numberPicker); // 定时器的numpicker

		// 初始值的设定
		hourList.add("0.5"); // 默认值【0.5 hours】
		// Appends "1" to "24" after the half-hour entry, so index 0 is always "0.5" and hourText
		// starts there.
		for (int i = 1; i <= 24; i++) {
			hourList.add(i + "");
		}

		numberPicker.setData(hourList); // 给返回值设定list值

		defaultHour = (String) hourList.get(0); // 获取默认值
		hourText = defaultHour;

		okView = (TextView) findViewById(R.id.wind_ok); // 确定按钮
		okView.setOnClickListener(this);

		windAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.running_gear);
		// Both rotations load the same running_gear resource as separate instances so that each
		// can be cancelled on its own. The power rotation is fixed at 120000 ms (60 * 2000), while
		// the wind rotation takes its duration from wind presses.
		windAnimation.setRepeatCount(3000);
		switchAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this,
				R.anim.running_gear);
		switchAnimation.setRepeatCount(3000);
		switchAnimation.setDuration(60 * 2000);

		// numpicker返回控件值得方法
		numberPicker.setOnSelectListener(new WindTextListener(this));

		jumpType = getIntent().getStringExtra("JUMP_TYPE");
		// JUMP_TYPE selects which DAO looks up the converter by the controller's parent id; the
		// intent must carry it because equals is called on it. The record's id and type feed the
		// link-state command.
		if (jumpType.equals("contype")) {
			converterInfo = ConverterDao.getInstance().findByDeviceId(
					controller.getParentId());
			deviceId = converterInfo.getId();
			deviceType = converterInfo.getType();
		} else if (jumpType.equals("aircontype")) {
			airConverterInfo = AirConverterDao.getInstance().findByDeviceId(
					controller.getParentId());
			deviceId = airConverterInfo.getId();
			deviceType = airConverterInfo.getType();
		}

		if (!isReturnResult) {
			// 设置转换器连接状态
			RemoteCommands.setConverterLinkState(deviceId, deviceType, true);
			// Before any click, live mode sends an ext code built from the controller's order
			// number and then registers for ACTION_CONVERTER_STATE broadcasts.
			String buildWindCode = ExtCodeCodec.encodeExtCode(controller
					.getOrderNum());
			RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12,
					1, buildWindCode);

			converterState = new AirControlState(0, 0, -1, 0, 1);

			IntentFilter intentFilter2 = new IntentFilter();
			intentFilter2.addAction("ACTION_CONVERTER_STATE");
			stateReceiver = new WindStateReceiver(this);
			registerReceiver(stateReceiver, intentFilter2);
		} else {
			// Scene mode starts from the same initial state and adds a save button.
			converterState = new AirControlState(0, 0, -1, 0, 1);
			actionBarHolder .setRightButton(R.string.save, 0);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded like the registration, since stateReceiver stays null in scene mode.
		if (!isReturnResult) {
			unregisterReceiver(stateReceiver);
		}
	}

}
