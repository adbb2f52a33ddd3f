/*
 * Drives an air-conditioner remote screen that behaves in one of four ways chosen by inherited
 * flags. In custom mode it edits a local state and returns it as the activity result. In study
 * mode button taps feed the inherited learning flow. In converter mode taps copy the five state
 * fields into an AirControlState and send an encoded code when it differs from the saved state.
 * Otherwise taps select a key id and hand it to onButtonLongClick. The fields mode, sweep, power,
 * temperature and windSpeed are shared by every path; disableControls and enableControls redraw
 * from them, and replies reach onHandlerMessage matched by the marks returned when requests were
 * sent.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.CodeCodec;
import cc.ralnero.ijia2.codec.ExtCodeCodec;
import cc.ralnero.ijia2.codec.FrameCodec;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerAirPage extends ControllerPage implements View.OnClickListener, AdapterView.OnItemLongClickListener
{

	/**
	 * Minimum gap between accepted clicks; because lastClickTime is static, the throttle is shared
	 * by every instance of this page.
	 */
	private final long clickIntervalMs = 800;

	private static long lastClickTime;

	/**
	 * Display names indexed by the same mode values as modeButtons.
	 */
	private String[] modeNames;
	/**
	 * Inclusive bounds for the temperature buttons: up stops at 31, down stops at 16.
	 */
	private final int maxTemperature = 31;
	private final int minTemperature = 16;
	private ImageView modeAutoButton;
	private ImageView modeCoolButton;
	private ImageView modeDryButton;
	private ImageView modeWarmButton;
	private ImageView modeWindButton;
	/**
	 * Ordered auto, cool, dry, wind, warm so that the array index equals the mode value used in
	 * onClick (0 auto, 1 cool, 2 dry, 3 wind, 4 warm).
	 */
	private ImageView[] modeButtons;
	private ImageView sweepButton;
	private ImageView switchWindButton;
	private ImageView switchModeButton;
	private ImageView tempDownButton;
	private ImageView tempUpButton;
	private ImageView windIcon;
	private ImageView windAutoIcon;
	/**
	 * Wind icons indexed by windSpeed; starts as controller_air_wind_imgs and is replaced by the
	 * converter set the first time the wind button is used in converter mode.
	 */
	private TypedArray brixImages;

	private TextView temperatureText;
	private RotateAnimation rotateAnimation;

	private TextView modeNameText;
	private AirStateReceiver stateReceiver;
	ImageView switchButton;

	/**
	 * Mark returned by getDeviceInformation in normal mode, matched against the EXTRA_MARK of
	 * replies.
	 */
	private long settingMark;

	/**
	 * Mark returned by the last converter control command.
	 */
	private long queryMark;

	// 刷新等待时间
	private final int delayMs = 4 * 1000;

	/**
	 * Sockets and remotes taken from HomeCache, searched by findNameById.
	 */
	private List deviceList;
	private List wallSocketList;

	/**
	 * Working state sent to the converter; savedState is the copy taken at creation that
	 * sendControlCommand compares against.
	 */
	AirControlState converterState;

	AirControlState savedState;

	private String converterId;

	private int deviceType;

	/**
	 * JUMP_TYPE extra, contype or aircontype, choosing which DAO, command code and encoder apply.
	 */
	private String jumpType;

	private Converter2 contypeInfo;

	private Converter airconTypeInfo;

	private Handler delayHandler = new Handler();

	/**
	 * Shows the powered-off look: dashes instead of temperature and mode, buttons dimmed to alpha
	 * 50, and every listener removed except the power button's, so only power can be pressed; the
	 * state fields themselves keep their values.
	 */
	private void disableControls()
	{
		temperatureText.setText("--");
		modeNameText.setText("--");
		updateModeSelection();
		sweepButton.getBackground().clearColorFilter();
		sweepButton.getBackground().setAlpha(50);
		tempUpButton.getBackground().setAlpha(50);
		switchWindButton.getBackground().setAlpha(50);
		switchModeButton.getBackground().setAlpha(50);
		tempDownButton.getBackground().setAlpha(50);
		modeAutoButton.setOnClickListener(null);
		modeCoolButton.setOnClickListener(null);
		modeDryButton.setOnClickListener(null);
		modeWarmButton.setOnClickListener(null);
		modeWindButton.setOnClickListener(null);
		sweepButton.setOnClickListener(null);
		tempUpButton.setOnClickListener(null);
		switchWindButton.setOnClickListener(null);
		switchModeButton.setOnClickListener(null);
		tempDownButton.setOnClickListener(null);
		rotateAnimation.cancel();
	}

	/**
	 * Reverses disableControls and redraws from the fields, starting the fan rotation; auto mode
	 * (0) forces the temperature to 25 before it is shown, and sweep 0 tints the sweep button
	 * gray.
	 */
	private void enableControls()
	{
		sweepButton.getBackground().clearColorFilter();
		sweepButton.getBackground().setAlpha(255);
		tempUpButton.getBackground().setAlpha(255);
		switchWindButton.getBackground().setAlpha(255);
		switchModeButton.getBackground().setAlpha(255);
		tempDownButton.getBackground().setAlpha(255);

		if (!modeAutoButton.hasOnClickListeners())
		{
			modeAutoButton.setOnClickListener(this);
		}
		if (!modeCoolButton.hasOnClickListeners())
		{
			modeCoolButton.setOnClickListener(this);
		}
		if (!modeDryButton.hasOnClickListeners())
		{
			modeDryButton.setOnClickListener(this);
		}
		if (!modeWarmButton.hasOnClickListeners())
		{
			modeWarmButton.setOnClickListener(this);
		}
		if (!modeWindButton.hasOnClickListeners())
		{
			modeWindButton.setOnClickListener(this);
		}
		if (!sweepButton.hasOnClickListeners())
		{
			sweepButton.setOnClickListener(this);
		}
		if (!tempUpButton.hasOnClickListeners())
		{
			tempUpButton.setOnClickListener(this);
		}
		if (!switchWindButton.hasOnClickListeners())
		{
			switchWindButton.setOnClickListener(this);
		}
		if (!switchModeButton.hasOnClickListeners())
		{
			switchModeButton.setOnClickListener(this);
		}
		if (!tempDownButton.hasOnClickListeners())
		{
			tempDownButton.setOnClickListener(this);
		}

		windIcon.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
		if (mode != 0)// 如果模式不是自动
		{
			temperatureText.setText("" + temperature);
		} else
		// 如果是自动
		{
			temperature = 25;
			temperatureText.setText("" + temperature);
		}
		updateModeSelection();
		if (sweep == 0)
		{
			sweepButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * Marks exactly the button whose index equals mode as selected and shows its name; a mode at
	 * or past the array length selects nothing and shows dashes.
	 */
	private void updateModeSelection()
	{
		for (int i = 0; i < modeButtons.length; i++)
		{
			if (i == mode)
			{
				modeButtons[i].setSelected(true);
			}
			else
			{
				modeButtons[i].setSelected(false);
			}

		}
		if (modeButtons.length > mode)
		{
			modeNameText.setText(modeNames[mode]);
		}
		else
		{
			modeNameText.setText("--");
		}
	}

	@Override
	public void createObserver()
	{
		// In study mode this only leaves study mode; in custom mode it packs the five fields into
		// a new AirControlState with state code 0 and returns it with the controller as RESULT_OK
		// before finishing; otherwise it opens deleteDialog, whose choices come back to
		// onItemClick.
		if (isStudyMode)
		{
			isStudyMode = false;
			updateTitleBar();
		}
		else if (isCustomMode)
		{
			Intent intent = new Intent();
			AirControlState state = new AirControlState(mode, sweep, power, temperature, windSpeed, controller.getDeviceIdText());
			state.setStateCode(0);
			intent.putExtra(controllerExtra, controller);
			intent.putExtra(controllerAirStateExtra, state);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		{
			updateTitleBar();
			deleteDialog.show();
		}
	}

	@Override
	protected IntentFilter createStatusFilter()
	{
		// Adds the wall socket setting action so onConnectionBroadcast can report study results.
		IntentFilter filter = super.createStatusFilter();
		filter.addAction("ACTION_REMOTE_WALLSOCKET_SETTING");
		return filter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.controller_air_page);

		// Binds the views, so it must follow setContentView and come before every branch below
		// that touches them.
		initBroadcast();
		deviceList = HomeCache.getInstance().getSockets();
		wallSocketList = HomeCache.getInstance().getRemotes();
		// Study mode triggers delayedRunnable after 200 ms; onRestart does the same.
		if (isStudyMode)
		{
			delayHandler.postDelayed(delayedRunnable, 200);
		}
		else if (isCustomMode)
		{
			applyInitialState(isCustomMode);
		}
		else if (isConverterMode)
		{
			// The JUMP_TYPE extra must be present here, since equals is called on it directly.
			jumpType = getIntent().getStringExtra("JUMP_TYPE");
			if (jumpType.equals("contype"))
			{
				// Both DAOs are looked up by the controller's parent id; converterId and
				// deviceType are used again to unlink in onDestroy.
				contypeInfo = ConverterDao.getInstance().findByDeviceId(controller.getParentId());
				converterId = contypeInfo.getId();
				deviceType = contypeInfo.getType();
			}
			else if (jumpType.equals("aircontype"))
			{
				airconTypeInfo = AirConverterDao.getInstance().findByDeviceId(controller.getParentId());
				converterId = airconTypeInfo.getId();
				deviceType = airconTypeInfo.getType();
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("ACTION_CONVERTER_STATE");
			// Unregistered in onDestroy under the same converter-mode condition.
			stateReceiver = new AirStateReceiver(this);
			registerReceiver(stateReceiver, filter);
			// Addresses the converter with command 12 for contype or 15 for aircontype, passing
			// the order number through ExtCodeCodec.
			if (jumpType.equals("contype"))
			{
				RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12, 1, ExtCodeCodec.encodeExtCode(controller.getOrderNum()));
			}
			else if (jumpType.equals("aircontype"))
			{
				RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 15, 1, ExtCodeCodec.encodeExtCode(controller.getOrderNum()));
			}
			RemoteCommands.setConverterLinkState(converterId, deviceType, Boolean.valueOf(true));
			// Starts from the field defaults (cool, sweep on, power off, 26 degrees, wind 1);
			// savedState is a copy so nothing is sent until a tap changes a field, and controls
			// start disabled because power is 0.
			converterState = new AirControlState(mode, sweep, power, temperature, windSpeed, " ");
			savedState = converterState.copy();
			disableControls();
		}
		else
		// 查询状态
		{
			// Normal mode queries the device; the returned mark lets onHandlerMessage recognise
			// the reply.
			settingMark = RemoteCommands.getDeviceInformation(controller.getDeviceIdText(), controller.getType() + "", "5");
		}
	}

	@Override
	protected boolean isStudied(int controllerType)
	{
		// Every controller type counts as studied on this page.
		return true;
	}

	private Runnable delayedRunnable = new PerformClickRunnable(this);

	/**
	 * Builds a one-entry list dialog with the delete text; choosing it is handled by
	 * ConfirmDialogListener with the given timer.
	 */
	private void showDeleteDialog(TimerSetting timer)
	{

		AlertDialog.Builder builder = new AlertDialog.Builder(ControllerAirPage.this);

		List textList = new ArrayList();
		textList.add(getString(R.string.delete));
		ListAdapter adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, (List<String>) textList);

		builder.setAdapter(adapter, new ConfirmDialogListener(this, timer));
		builder.create().show();
	}

	@Override
	public boolean onItemLongClick(AdapterView arg0, View arg1, int arg2, long arg3)
	{
		// The long-clicked position indexes itemList directly, so it must line up with the
		// adapter's rows.
		TimerItem itemSearched = (TimerItem) itemList.get(arg2);
		showDeleteDialog(itemSearched.getTimer());
		return true;
	}

	/**
	 * Looks in the socket list first, then the remote list, returning the first matching name, or
	 * an empty string when neither holds the id.
	 */
	private String findNameById(String deviceId)
	{
		for (Iterator it = deviceList.iterator(); it.hasNext();)
		{
			SocketItem socketSearched = (SocketItem) it.next();
			if (socketSearched.getSocketId().equals(deviceId))
			{
				return socketSearched.getName();
			}
		}
		for (Iterator it = wallSocketList.iterator(); it.hasNext();)
		{
			AirboxDevice wallSocketSearched = (AirboxDevice) it.next();
			if (wallSocketSearched.getDeviceId().equals(deviceId))
			{
				return wallSocketSearched.getName();
			}
		}
		return "";
	}

	/**
	 * Loads the inherited airControllerState when present, otherwise keeps the current fields,
	 * then draws either the off or the on look; does nothing when the flag is false.
	 */
	private void applyInitialState(boolean isAirController)
	{
		if (isAirController)
		{
			if (airControllerState != null)
			{
				mode = airControllerState.getCurMode();
				sweep = airControllerState.getCurSweep();
				power = airControllerState.getCurSwitch();
				temperature = airControllerState.getCurTemp();
				windSpeed = airControllerState.getCurWind();
			}
			if (power == 0)
			{
				disableControls();
			}
			else
			{
				enableControls();
				// A wind index outside brixImages is reset to 0; for example with 4 icons a stored
				// 5 or -1 becomes 0, which also shows the auto marker below.
				if ((brixImages.length() <= windSpeed) || windSpeed < 0)
				{
					windSpeed = 0;
					windIcon.setImageDrawable(brixImages.getDrawable(windSpeed));
				}
				else
				{
					windIcon.setImageDrawable(brixImages.getDrawable(windSpeed));
				}

				if (windSpeed == 0)
				{
					windAutoIcon.setVisibility(View.VISIBLE);
				}
				else
				// 自动图标
				{
					windAutoIcon.setVisibility(View.GONE);
				}
				if (mode == 0)// 如果模式是自动
				{
					temperature = 25;
					temperatureText.setText("" + temperature);
				}
				else
				{
					temperatureText.setText(temperature + "");
				}
				if (sweep == 0)
				{
					sweepButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				}
				else
				{
					sweepButton.getBackground().clearColorFilter();
				}
			}
			actionBarHolder.setRightButton(0, R.drawable.save);
			updateModeSelection();
		}
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		if (isStudyMode)
		{
			delayHandler.postDelayed(delayedRunnable, 200);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * 收到监听数据
	 * 
	 * @param msg
	 */
	@Override
	protected void onHandlerMessage(Message msg)
	{
		// Only message 5 with error code 0 is handled; EXTRA_MARK tells which request the reply
		// answers.
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data != null && msg.what == 5)
		{
			// 正确返回
			int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
			if (errorCode == 0)
			{
				long queriedMark = data.getLong("EXTRA_MARK");

				// A reply to the inherited sendTime request carries its values under state.
				if (sendTime == queriedMark)// 查询
				{
					String recevied = data.getString("EXTRAR_REMOTE_RECEIVED");
					try
					{
						// All keys are read before any drawing, so a missing key throws
						// JSONException, which is printed and leaves the screen unchanged.
						JSONObject jObject = new JSONObject(recevied);
						jObject = jObject.getJSONObject("state");
						String windDirect = jObject.getString("windDirect");
						String state = jObject.getString("state");
						int windSpeed = jObject.getInt("windSpeed");
						int mode = jObject.getInt("mode");
						String temperature = jObject.getString("temperature");
						if (state.equals("0"))// 关
						{
							disableControls();
						}
						else
						// 开
						{
							// enableControls runs before mode is replaced, so it draws with the
							// previous mode; the reply's mode and temperature text then overwrite
							// what it drew.
							enableControls();
							this.mode = mode;
							updateModeSelection();
							// windDirect 1 means the sweep is stopped and is shown by the gray
							// tint.
							if (windDirect.equals("1"))// 停止
							{
								sweepButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
							}
							else
							{
								sweepButton.getBackground().clearColorFilter();
							}
							this.windSpeed++;
							this.windSpeed %= brixImages.length();
							windIcon.setImageDrawable(brixImages.getDrawable(this.windSpeed));
							temperatureText.setText(temperature);
							modeNameText.setText(modeNames[this.mode]);
							// The local windSpeed from the reply, not the field, picks the final
							// icon; 0 shows the auto marker.
							if (windSpeed == 0)// 自动风速
							{
								windAutoIcon.setVisibility(View.VISIBLE);
							}
							else
							{
								windAutoIcon.setVisibility(View.GONE);
							}
							windIcon.setImageDrawable(brixImages.getDrawable(windSpeed));
							windIcon.setAnimation(rotateAnimation);
							rotateAnimation.startNow();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
				else if (settingMark == queriedMark)
				{
					String recevied = data.getString("EXTRAR_REMOTE_RECEIVED");
					try
					{
						JSONObject jObject = new JSONObject(recevied);
						jObject = jObject.getJSONObject("setting");
						String windDirect = jObject.getString("windDirect");
						String state = jObject.getString("state");
						jObject.getString("device_id");
						int windSpeed = jObject.getInt("windSpeed");
						int mode = jObject.getInt("mode");
						String temperature = jObject.getString("temperature");
						if (state.equals("0"))// 关
						{
							disableControls();
						}
						else
						// 开
						{
							enableControls();
							this.mode = mode;
							updateModeSelection();
							if (windDirect.equals("1"))// 停止
							{
								sweepButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
							}
							else
							{
								sweepButton.getBackground().clearColorFilter();
							}
							temperatureText.setText(temperature + "");
							modeNameText.setText(modeNames[this.mode]);
							if (windSpeed == 0)
							{
								windAutoIcon.setVisibility(View.VISIBLE);
							}
							else
							{
								windAutoIcon.setVisibility(View.GONE);
							}
							windIcon.setImageDrawable(brixImages.getDrawable(windSpeed));
							windIcon.setAnimation(rotateAnimation);
							rotateAnimation.startNow();
						}

					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				else if (settingMark == queriedMark)
				{
					String recevied = data.getString("EXTRAR_REMOTE_RECEIVED");
				}

				else if (queryMark == queriedMark)
				{
					System.out.println("这个才是回调+++++++++++++++");
					System.out.println("这个才是回调+++++++++++++++");
					System.out.println("这个才是回调+++++++++++++++");
					System.out.println("这个才是回调+++++++++++++++");
					System.out.println("这个才是回调+++++++++++++++");
				}

			}
		}

	}

	/**
	 * Accepts exactly 16 characters; a null code throws.
	 */
	boolean isValidCode(String code2)
	{
		return code2.length() == 16;

	}

	boolean waitingReply;

	private boolean firstLaunch = true;

	boolean controlEnabled = true;

	/**
	 * Position in the converter wind cycle, 1 to 3; see the switch_wind case in onClick.
	 */
	private int converterWindIndex = 1;

	private int converterPort;

	/**
	 * 控制命令
	 */
	private void sendControlCommand()
	{
		if (converterState != null)
		{
			if (!converterState.isSameAs(savedState))
			{
				String command = buildCommandParam();
				queryMark = RemoteCommands.controlDeviceCode(controller.getDeviceIdText(), 12, 1, command);
				if (power == 1)
				{
					waitingReply = false;
					new Handler().postDelayed(new DelayedRefreshRunnable(this), delayMs);
				}
			}
		}
	}

	/**
	 * For contype, ports 1, 3, 4 and 5 use the long code and port 2 the frame format; for
	 * aircontype, serial ports 1 to 5 all use the long code; any other port or jump type returns
	 * an empty string.
	 */
	private String buildCommandParam()
	{
		String command = new String();
		if (jumpType.equals("contype"))
		{
			converterPort = contypeInfo.getPortCount();

			if (converterPort == 1 || converterPort == 3 || converterPort == 4 || converterPort == 5)
			{
				command = CodeCodec.encodeLongCode(controller.getOrderNum(), converterState);
			}
			else if (converterPort == 2)
			{
				command = FrameCodec.buildFrame(controller.getOrderNum(), converterState);
			}
		}
		else if (jumpType.equals("aircontype"))
		{
			converterPort = airconTypeInfo.getSerialPort();
			if (converterPort == 1 || converterPort == 3 || converterPort == 4 || converterPort == 5 || converterPort == 2)
			{
				command = CodeCodec.encodeLongCode(controller.getOrderNum(), converterState);
			}
		}
		return command;
	}

	/**
	 * Copies all five fields from the state and redraws; a null state or power 0 shows the off
	 * look.
	 */
	void applyState(AirControlState state)
	{
		if (state != null)
		{
			mode = state.getCurMode();
			sweep = state.getCurSweep();
			power = state.getCurSwitch();
			temperature = state.getCurTemp();
			windSpeed = state.getCurWind();
			if (power == 0)
			{
				disableControls();
			}
			else
			{
				enableControls();
			}
		}
		else
		{
			disableControls();
		}
	}

	/**
	 * Defaults: wind 1, 26 degrees, cool mode, sweep on, power off.
	 */
	private int windSpeed = 1;

	private int temperature = 26;

	private int mode = 1;

	private int sweep = 1;

	private int power = 0;

	@Override
	public void onClick(View v)
	{
		// A click under 800 ms after the last accepted one is dropped without updating
		// lastClickTime; for example accepted at 1000, dropped at 1500, accepted at 1900.
		long currentMillis = System.currentTimeMillis();
		// 忽略过快的重复点击
		if (currentMillis - lastClickTime < clickIntervalMs)
		{
			return;
		}
		lastClickTime = currentMillis;
		// Custom mode only edits the fields and the screen; nothing is sent from here.
		if (isCustomMode)
		{
			switch (v.getId())
			{
				case R.id.sweep_button:

					if (sweep == 1)// 不暂停
					{
						sweep = 0;
						sweepButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					}
					else
					{
						sweep = 1;
						sweepButton.getBackground().clearColorFilter();
					}
					break;
				case R.id.switch_button:
					if (power == 1)// 关
					{
						power = 0;
						disableControls();
					}
					else
					{
						power = 1;
						enableControls();
					}

					break;
				case R.id.mode_wind:
					mode = 3;// 送风
					updateModeSelection();
					break;
				case R.id.switch_temp_up:
					// Temperature buttons do nothing in auto mode, which pins 25.
					if (mode != 0)
					{
						if (temperature < maxTemperature)
						{
							++temperature;
							temperatureText.setText(temperature + "");
						}
						selectedButtonIndex = 3;
					}
					break;
				case R.id.mode_dry:
					mode = 2;// 干燥
					updateModeSelection();
					break;
				case R.id.mode_warm:
					mode = 4;// 制热
					updateModeSelection();
					break;
				case R.id.switch_wind:
					// Wind cycles through the icon indices; with 4 icons, 3 wraps to 0, which
					// shows the auto marker.
					windSpeed++;
					windSpeed %= brixImages.length();
					windIcon.setImageDrawable(brixImages.getDrawable(windSpeed));
					if (windSpeed == 0)
					{
						windAutoIcon.setVisibility(View.VISIBLE);
					}
					else
					{
						windAutoIcon.setVisibility(View.GONE);
					}
					selectedButtonIndex = 4;
					break;
				case R.id.mode_cool:
					mode = 1;// 制冷
					updateModeSelection();
					break;
				case R.id.switch_mode:
					// Mode cycles 0 to 4 in modeButtons order; wrapping to auto resets the
					// temperature to 25.
					mode++;
					mode %= modeButtons.length;
					updateModeSelection();
					if (mode == 0)
					{
						temperature = 25;
						temperatureText.setText(temperature + "");
					}
					selectedButtonIndex = 5;
					break;
				case R.id.mode_auto:
					mode = 0;// 自动
					temperature = 25;
					temperatureText.setText(temperature + "");
					updateModeSelection();
					break;
				case R.id.switch_temp_down:
					if (mode != 0)
					{
						if (temperature > minTemperature)
						{
							--temperature;
							temperatureText.setText(temperature + "");
						}
						selectedButtonIndex = 6;
					}
					break;
				default:
					break;
			}

		}
		else if (isStudyMode)
		{
			// In study mode the power button selects the switchTV key; every tapped button then
			// goes to onButtonLongClick with the current selection.
			if (v.getId() == R.id.switch_button)
			{
				selectedKeyId = (Integer) keyIdToIndex.get("switchTV");
			}
			onButtonLongClick();
		}
		else if (isConverterMode)
		{
			// Converter mode applies the same edits as custom mode and then sends them.
			switch (v.getId())
			{
			case R.id.mode_wind:
				mode = 3;// 送风
				updateModeSelection();
				break;
			case R.id.mode_dry:
				mode = 2;// 干燥
				updateModeSelection();
				break;
			case R.id.mode_warm:
				mode = 4;// 制热
				updateModeSelection();
				break;
			case R.id.mode_cool:
				mode = 1;// 制冷
				updateModeSelection();
				break;
			case R.id.mode_auto:
				mode = 0;// 自动
				temperature = 25;
				temperatureText.setText(temperature + "");
				updateModeSelection();
				break;
			case R.id.sweep_button:
				if (sweep == 1)// 不暂停
				{
					sweep = 0;
					sweepButton.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				}
				else
				{
					sweep = 1;
					sweepButton.getBackground().clearColorFilter();
				}
				break;
			case R.id.switch_button:
				if (power == 1)// 关
				{
					power = 0;
					disableControls();
				}
				else
				{
					power = 1;
					enableControls();
				}

				break;
			case R.id.switch_temp_up:
				if (mode != 0)
				{
					if (temperature < maxTemperature)
					{
						++temperature;
						temperatureText.setText(temperature + "");
					}
					selectedButtonIndex = 3;
					if (temperature > maxTemperature)
						return;
				}
				break;
			case R.id.switch_temp_down:
				if (mode != 0)
				{
					if (temperature > minTemperature)
					{
						--temperature;
						temperatureText.setText(temperature + "");
					}
					selectedButtonIndex = 6;
					if (temperature < minTemperature)
						return;
				}
				break;
			case R.id.switch_wind:
				// Converter wind skips the auto step: windSpeed is the index plus one, giving 2,
				// 3, then 4, which resets both to 1, so taps produce 2, 3, 1; the image shown is
				// windSpeed minus one.
				if (jumpType.equals("contype") || jumpType.equals("aircontype"))
				{
					windSpeed = converterWindIndex;
					++windSpeed;
					++converterWindIndex;
					if (windSpeed == 4)
					{
						windSpeed = 1;
						converterWindIndex = 1;
					}
					// The previous typed array is recycled before being replaced by the converter
					// wind images, which all later brixImages lookups then use.
					brixImages.recycle();
					brixImages = getResources().obtainTypedArray(R.array.controller_converter_wind_imgs);
					windIcon.setImageDrawable(brixImages.getDrawable(windSpeed - 1));
					break;
				}
				else
				{
					windSpeed++;
					windSpeed %= brixImages.length();
					windIcon.setImageDrawable(brixImages.getDrawable(windSpeed));
					if (windSpeed == 0)
					{
						windAutoIcon.setVisibility(View.VISIBLE);
					}
					else
					{
						windAutoIcon.setVisibility(View.GONE);
					}
					selectedButtonIndex = 4;
					break;
				}
			case R.id.switch_mode:
				mode++;
				mode %= modeButtons.length;
				updateModeSelection();
				if (mode == 0)
				{
					temperature = 25;
					temperatureText.setText(temperature + "");
				}
				selectedButtonIndex = 5;
				break;
			default:
				break;
			}
			// After the switch, all five fields are copied into converterState before
			// sendControlCommand compares them with savedState.
			converterState.setCurMode(mode);
			converterState.setCurSweep(sweep);
			converterState.setCurSwitch(power);
			converterState.setCurTemp(temperature);
			converterState.setCurWind(windSpeed);
			converterState.setDeviceId(controller.getDeviceIdText());
			sendControlCommand();
		}
		else
		// 普通状态
		{
			// 99 remains when the view matches no case, and selectedKeyId is then left as it was.
			selectedButtonIndex = 99;
			switch (v.getId())
			{
				case R.id.sweep_button:
					// Each button maps to its key id through keyIdToIndex and to a button index
					// before onButtonLongClick.
					selectedKeyId = (Integer) keyIdToIndex.get("sweep");
					selectedButtonIndex = 1;
					break;
				case R.id.switch_button:
					selectedKeyId = (Integer) keyIdToIndex.get("switchTV");
					selectedButtonIndex = 2;
					break;
				case R.id.switch_temp_up:
					selectedKeyId = (Integer) keyIdToIndex.get("tempUp");
					selectedButtonIndex = 3;
					break;
				case R.id.switch_temp_down:
					selectedKeyId = (Integer) keyIdToIndex.get("tempDown");
					selectedButtonIndex = 6;
					break;
				case R.id.switch_wind:
					selectedKeyId = (Integer) keyIdToIndex.get("wind2");
					selectedButtonIndex = 4;
					break;
				case R.id.switch_mode:
					selectedButtonIndex = 5;
					selectedKeyId = (Integer) keyIdToIndex.get("mode");
					break;
				case R.id.mode_auto:
					selectedButtonIndex = 7;
					selectedKeyId = (Integer) keyIdToIndex.get("mode_auto");
					break;
				case R.id.mode_cool:
					selectedButtonIndex = 8;
					selectedKeyId = (Integer) keyIdToIndex.get("mode_cool");
					break;
				case R.id.mode_dry:
					selectedButtonIndex = 12;
					selectedKeyId = (Integer) keyIdToIndex.get("mode_dry");
					break;
				case R.id.mode_warm:
					selectedButtonIndex = 11;
					selectedKeyId = (Integer) keyIdToIndex.get("mode_warm");
					break;
				case R.id.mode_wind:
					selectedButtonIndex = 9;
					selectedKeyId = (Integer) keyIdToIndex.get("mode_wind");
					break;
				default:
					break;
			}
			onButtonLongClick();
		}

	}

	private List itemList;

	@Override
	protected void initHandler()
	{
		// Key ids 1 to 5 belong to the mode buttons, 10 to 15 to sweep, power, temperature up,
		// wind, mode and temperature down.
		keyIdToIndex = new HashMap();
		keyIdToIndex.put("sweep", 10);
		keyIdToIndex.put("switchTV", 11);
		keyIdToIndex.put("tempUp", 12);
		keyIdToIndex.put("wind2", 13);
		keyIdToIndex.put("mode", 14);
		keyIdToIndex.put("tempDown", 15);
		keyIdToIndex.put("mode_auto", 1);
		keyIdToIndex.put("mode_cool", 2);
		keyIdToIndex.put("mode_wind", 5);
		keyIdToIndex.put("mode_warm", 4);
		keyIdToIndex.put("mode_dry", 3);
	}

	@Override
	protected void initBroadcast()
	{

		super.initBroadcast();
		// Besides the base work, binds every view and click listener and loads the icon and name
		// arrays used by the drawing methods.
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(this, R.anim.running_gear);
		sweepButton = (ImageView) findViewById(R.id.sweep_button);
		switchButton = (ImageView) findViewById(R.id.switch_button);
		modeAutoButton = (ImageView) findViewById(R.id.mode_auto);
		modeCoolButton = (ImageView) findViewById(R.id.mode_cool);
		modeDryButton = (ImageView) findViewById(R.id.mode_dry);
		modeWarmButton = (ImageView) findViewById(R.id.mode_warm);
		modeWindButton = (ImageView) findViewById(R.id.mode_wind);
		switchButton.setOnClickListener(this);
		tempUpButton = (ImageView) findViewById(R.id.switch_temp_up);
		switchWindButton = (ImageView) findViewById(R.id.switch_wind);
		switchModeButton = (ImageView) findViewById(R.id.switch_mode);
		tempDownButton = (ImageView) findViewById(R.id.switch_temp_down);
		temperatureText = (TextView) findViewById(R.id.temperature);
		windIcon = (ImageView) findViewById(R.id.wind);
		modeAutoButton.setOnClickListener(this);
		modeCoolButton.setOnClickListener(this);
		modeDryButton.setOnClickListener(this);
		modeWarmButton.setOnClickListener(this);
		modeWindButton.setOnClickListener(this);
		sweepButton.setOnClickListener(this);
		tempUpButton.setOnClickListener(this);
		switchWindButton.setOnClickListener(this);
		switchModeButton.setOnClickListener(this);
		tempDownButton.setOnClickListener(this);
		brixImages = getResources().obtainTypedArray(R.array.controller_air_wind_imgs);
		modeButtons = new ImageView[] { (ImageView) this.findViewById(R.id.mode_auto), (ImageView) this.findViewById(R.id.mode_cool),
				(ImageView) this.findViewById(R.id.mode_dry),(ImageView) this.findViewById(R.id.mode_wind),
				(ImageView) this.findViewById(R.id.mode_warm), };
		windAutoIcon = (ImageView) findViewById(R.id.wind_auto);
		modeNameText = (TextView) findViewById(R.id.mode_name);
		modeNames = getResources().getStringArray(R.array.controller_air_mode_name);
		// buttonViews and choiceKeys are parallel arrays: position n of one names the key for
		// position n of the other.
		buttonViews = new Object[] { sweepButton, switchButton,
				tempUpButton, switchWindButton, switchModeButton, tempDownButton, modeAutoButton,
				modeCoolButton, modeWarmButton, modeWindButton, modeDryButton, };
		String choiceKeys[] = { "sweep", "switchTV", "tempUp", "wind2", "mode", "tempDown", "mode_auto",
				"mode_cool", "mode_warm", "mode_wind", "mode_dry" };
		this.choiceKeys = choiceKeys;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Reverses the link state and receiver registration done in onCreate for converter mode.
		if (isConverterMode)
		{
			RemoteCommands.setConverterLinkState(converterId, deviceType, Boolean.valueOf(false));
			unregisterReceiver(stateReceiver);
		}
	}

	@Override
	protected void onConnectionBroadcast(Context context, Intent intent)
	{
		if ("ACTION_REMOTE_WALLSOCKET_SETTING".equals(intent.getAction()))
		{

			// A missing result code reads as 0 and is treated as success.
			int resultCode = intent.getIntExtra(IntentConstants.EXTRA_RESULT_CODE, 0);
			if (resultCode == 0)
			{
				// On success, study mode ends and the off look is shown.
				TipToaster.showTip(context, R.string.controller_airok);
				updateTitleBar();
				isStudyMode = false;
				disableControls();
			}
			else
			{
				TipToaster.showTip(context, R.string.controller_airno);
			}
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Positions follow deleteDialog's list: 0 opens the custom design page, 1 reopens brand
		// selection and closes this page, 2 shows the delete popup.
		deleteDialog.hide();
		switch (position)
		{
			case 0:// 自定义按钮
				Intent iMain = new Intent(ControllerAirPage.this, CustomDesignPage.class);
				String controllerName = controller.getName();
				int deviceType3 = controller.getParentDeviceType();
				String uperId = controller.getParentId();
				String deviceId = controller.getDeviceIdText();
				int remoteType = controller.getRemoteType();
				// Empty when the parent id is in neither cached list.
				String parentDeviceName = findNameById(controller.getParentId());
				iMain.putExtra("name", controllerName);
				iMain.putExtra("parentDeviceType", deviceType3);
				iMain.putExtra("parentId", uperId);
				iMain.putExtra("parentDeviceName", parentDeviceName);
				iMain.putExtra("deviceId", deviceId);
				iMain.putExtra("remoteType", remoteType);
				startActivity(iMain);
				break;
			case 1:// 修改
			{
				updateTitleBar();
				Intent setIntent = new Intent(this, ControllerAirBrand.class);
				setIntent.putExtra(ControllerPage.controllerExtra, controller);
				startActivity(setIntent);
				finish();
			}
				break;
			case 2:// 删除
				deleteControllerDialog.showAtLocation(view, Gravity.CENTER, 0, 0);
				break;
			default:
				break;
		}
	}

}
