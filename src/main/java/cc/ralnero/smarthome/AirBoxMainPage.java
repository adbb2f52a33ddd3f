/*
 * Shows one air box's sensor readings, battery level and firmware-update hint, and lets the user
 * rename it, change its detection interval and city, delete it, or open a detail page per sensor.
 * Each request sent through RemoteCommands returns a mark, which is stored in a field. Replies
 * arrive in onHandlerMessage, which picks the branch whose stored mark equals the reply's
 * EXTRA_MARK, so only the latest request of each kind is acted on. State replies fill the reading
 * fields, and updateViews then redraws every value, tip and the overall score from them. onCreate
 * must run before any handler or click path, because all of them read the airbox from the
 * launching intent and the views it looks up.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirboxDao;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.popup.DeleteDevicePopup;
import cc.ralnero.ijia2.popup.ItemPickerPopup;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.popup.ModifyNamePopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.util.AirQualityLevels;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the sensor tiles and buttons, the item listener for the interval
 * picker, the rename callback and the action bar's page listener.
 */
public class AirBoxMainPage extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ModifyNameListener, PageActionListener {

	/**
	 * Has package access, so other classes in this package can reach it; its right padding shows
	 * the battery level.
	 */
	ImageView powerImage;
	MenuOverlay menuOverlay;
	ModifyNamePopup modifyNamePopup;
	DeleteDevicePopup deleteDevicePopup;
	// 电量
	private TextView chargeText;

	/**
	 * Mark of the latest device-state request. It is replaced on every onResume and every detect
	 * click, so replies to older state requests no longer match it.
	 */
	private long stateMark;

	private TextView scoreText;
	private TextView scoreTipText;
	private TextView tempValue;
	private TextView humiValue;
	private TextView pmValue;
	private TextView vocValue;
	private TextView lumenValue;
	private TextView co2Value;
	private TextView o2Value;
	private TextView tempTip;
	private TextView humiTip;
	private TextView pmTip;
	private TextView vocTip;
	private TextView lumenTip;
	private TextView co2Tip;
	private TextView o2Tip;

	/**
	 * Last readings parsed from state replies. They start at zero, and updateViews treats a zero
	 * carbon dioxide or oxygen reading as not available only while online is true.
	 */
	private double temperature;
	private double humidity;
	private double airPressure;
	private double oxygen;
	private double hchoValue;
	private int pm25;
	private int co2;
	private int lumen;
	private boolean online;

	TextView updateText;

	private RelativeLayout tempBtn;
	private RelativeLayout humBtn;
	private RelativeLayout pmBtn;
	private RelativeLayout vocBtn;
	private RelativeLayout illuminationBtn;
	private RelativeLayout co2Btn;
	private RelativeLayout o2Btn;

	private TextView locationText;

	/**
	 * Created during field initialization, before onCreate runs, and handed to the menu overlay in
	 * initPopups.
	 */
	private AdapterView.OnItemClickListener menuItemListener = new MainMenuClickListener(
			this);

	/**
	 * Non-null only while the charging blink animation runs. At most one exists, and it is
	 * cancelled when charging stops and in onDestroy.
	 */
	private Timer blinkTimer;

	public ItemPickerPopup intervalPopup;

	/**
	 * Mark of the latest modifyDevice request. Renames and interval changes share it, and its
	 * reply saves the airbox locally.
	 */
	long settingMark;

	/**
	 * Has package access and is not assigned within this class; replies matching it remove the
	 * device and close the page.
	 */
	long removeMark;

	AirboxDevice airbox;

	private long chargeMark;

	private long versionMark;

	/**
	 * Together with owner permission 1, gates the firmware-version request sent after each online
	 * state reply.
	 */
	private boolean autoRefresh = true;

	/**
	 * 根据电量计算电池图片的右边距
	 */
	int levelToPadding(int level) {
		// Right padding shrinks as the level rises, so the visible fill grows. With integer math
		// and a width of 109, level 50 gives 109 - 100*50/100 - 2 = 57, and level 100 gives 7.
		return powerImage.getWidth()
				- ((powerImage.getWidth() - 9)
						* level / 100)
				- 2;
	}

	/**
	 * Raw list in the order built by initPopups. Index 4 is the info entry, whose showRightImage
	 * flag marks a pending firmware update.
	 */
	List menuItems;

	private void initPopups() {
		// The order of the adds fixes each entry's position; the version-check and update-click
		// code reach the info entry as index 4.
		menuItems = new ArrayList();
		MenuItem2 item1 = new MenuItem2();
		item1.iconRes = R.drawable.more_edit;
		item1.textRes = R.string.socket_rename;
		menuItems.add(item1);

		MenuItem2 item2 = new MenuItem2();
		item2.iconRes = R.drawable.add_profile;
		item2.textRes = R.string.airbox_interval2;
		menuItems.add(item2);

		MenuItem2 item3 = new MenuItem2();
		item3.iconRes = R.drawable.add_controller;
		item3.textRes = R.string.airbox_set_city;
		menuItems.add(item3);

		MenuItem2 item4 = new MenuItem2();
		item4.iconRes = R.drawable.add_scan;
		item4.textRes = R.string.airbox_delete;
		menuItems.add(item4);

		MenuItem2 item5 = new MenuItem2();
		item5.iconRes = R.drawable.more_info;
		item5.textRes = R.string.socket_info;
		menuItems.add(item5);

		MenuItem2 item6 = new MenuItem2();
		item6.iconRes = R.drawable.wallsocekt_setting_icon;
		item6.textRes = R.string.my_setting_title;
		menuItems.add(item6);

		menuOverlay = new MenuOverlay(this, menuItemListener, menuItems);

		// The page itself receives the confirmed name through onNameConfirmed.
		modifyNamePopup = new ModifyNamePopup(this, this);

		deleteDevicePopup = new DeleteDevicePopup(this,
				new DataChangeListener(this));
	}

	/**
	 * 更新界面，显示最新的状态
	 */
	private void updateViews() {
		// One decimal place, so 23.456 shows as 23.5.
		tempValue.setText(String.format("%.1f", temperature));
		tempTip.setText(getString(R.string.airbox_temp)
				+ " "
				+ getString(AirQualityLevels
						.getTemperatureLevel(temperature)));
		// The cast truncates, so 45.9 shows as 45%.
		humiValue.setText((int) humidity + "%");
		humiTip.setText(getString(R.string.airbox_humi)
				+ " "
				+ getString(AirQualityLevels
						.getHumidityLevel(humidity)));
		pmValue.setText(pm25 + "");
		pmTip.setText(getString(R.string.airbox_pm)
				+ " "
				+ getString(AirQualityLevels.getPmLevel(pm25)));

		// Two fixed decimals, so 0.1234 shows as 0.12mg/m3.
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String format = decimalFormat.format(hchoValue);
		vocValue.setText(format + "mg/m3");
		vocTip.setText(getString(R.string.airbox_voc)
				+ " "
				+ getString(AirQualityLevels
						.getVocLevel(hchoValue)));
		lumenValue.setText(lumen + "");
		lumenTip.setText(getString(R.string.airbox_lumen)
				+ " "
				+ getString(AirQualityLevels
						.getLumenLevel(lumen)));
		// A zero reading from an online device shows a dash placeholder and a half-transparent
		// tile, and onClick then opens no detail page for it. When the device is offline, zero is
		// shown as a plain number.
		if (co2 == 0 && online) {
			co2Value.setText("--.--");
			co2Tip.setText(getString(R.string.airbox_co2) + "--" + " ");
			co2Btn.getBackground().setAlpha(100);// 半透明
		} else {
			co2Value.setText(co2 + "");
			co2Tip.setText(getString(R.string.airbox_co2)
					+ " "
					+ getString(AirQualityLevels.getCo2Level(co2)));
		}
		// Same rule as for carbon dioxide, applied to oxygen.
		if(oxygen==0.0&&online){
			o2Value.setText("--.--");
			o2Tip.setText(getString(R.string.airbox_o2) + "--" + " ");
			o2Btn.getBackground().setAlpha(100);// 半透明
		}else{
			o2Value.setText(String.format("%.1f", oxygen));
			o2Tip.setText(getString(R.string.airbox_o2)
					+ " "
					+ getString(AirQualityLevels.getOxygenLevel(oxygen)));
		}
		// The score uses six readings; lumen and airPressure do not enter it.
		int level = AirQualityLevels.computeScore(temperature, humidity,
				pm25, hchoValue, co2, oxygen);
		scoreText.setText(level + "");
		scoreTipText.setText(getString(AirQualityLevels.getScoreLevel(level)));
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		// Only what == 5 carries device replies; other messages reach only the base class handler.
		if (data != null && msg.what == 5) {// 设备发回的数据
			final int remoteErrorCode = data
					.getInt("EXTRAR_REMOTE_ERROR_CODE");
			// Any nonzero code skips all mark matching and is reported through
			// TipToaster.handleTipCode.
			if (remoteErrorCode == 0) {
				long mark = data.getLong("EXTRA_MARK");
				// Branches are tested in this order, so if two stored marks were equal, the first
				// branch wins. The literal 2 is the mark of unrequested auto-refresh pushes.
				if (stateMark == mark) {
					String received = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject jo = new JSONObject(received);
						JSONObject state = jo.getJSONObject("state");
						online = state.getBoolean("is_online");
						// When offline, only a tip is shown. The readings and views keep their old
						// values, and no power or version request is sent.
						if (!online) {
							TipToaster.showTip(this,
									R.string.socket_offline);
						} else {
							// Each online state reply triggers a fresh power query, whose reply is
							// handled by the chargeMark branch.
							chargeMark = RemoteCommands.getAirboxPower(airbox
									.getDeviceId());// 发送命令
							if (autoRefresh
									&& (AppContext.getInstance()
											.getCurrentHome().getPermissions() == 1)) {
								versionMark = RemoteCommands
										.getDeviceVersion(airbox.getDeviceId());// 设备升级
							}
							// 设备在线，解析状态数据
							if (state.has("temperature")) {
								temperature = state
										.getDouble("temperature");
							}
							if (state.has("humidity")) {
								humidity = state.getDouble("humidity");
							}
							if (state.has("voc")) {
								hchoValue = state.getDouble("voc");
							}
							if (state.has("pa")) {
								airPressure = state.getDouble("pa");
							}
							if (state.has("pm2.5")) {
								pm25 = state.getInt("pm2.5");
							}
							if (state.has("lumen")) {
								lumen = state.getInt("lumen");
							}
							if (state.has("oxygen")) {
								oxygen = state.getDouble("oxygen");
							}
							if (state.has("carbon_dioxide")) {
								co2 = state.getInt("carbon_dioxide");
							}
							updateViews();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (2 == mark) {
					// 空气盒子自动刷新
					String received = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject jo = new JSONObject(received);
						JSONObject state = jo.getJSONObject("state");
						online = state.getBoolean("is_online");
						// Pushes can concern other devices, so they are applied only when online
						// and device_id equals this airbox's id. Every key is required here: a
						// missing one throws JSONException after the earlier fields were already
						// assigned, and updateViews is skipped.
						if (online && airbox.getDeviceId().equals(state.getString("device_id"))) {
							temperature = state
									.getDouble("temperature");
							humidity = state.getDouble("humidity");
							airPressure = state.getDouble("pa");
							hchoValue = state.getDouble("voc");
							pm25 = state.getInt("pm2.5");
							lumen = state.getInt("lumen");
							oxygen = state.getDouble("oxygen");
							co2 = state.getInt("carbon_dioxide");
							updateViews();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (settingMark == mark) {
					// Confirms a rename or interval change. The title and city are refreshed from
					// the airbox object, which was already changed before the request, and the
					// object is then saved through AirboxDao.
					TipToaster.showTip(this, R.string.airbox_set_success);
					actionBarHolder.setTitle(airbox
							.getName());
					locationText.setText(airbox.getCity());
					AirboxDao.getInstance().save(airbox);
				} else if (removeMark == mark) {
					// The device id comes from the request that was sent, not from the reply.
					// After it is removed from HomeCache, the page closes.
					String sent = data
							.getString("EXTRAR_REMOTE_SENT");
					try {
						JSONObject jo = new JSONObject(sent);
						String removeDeviceId = jo.getString("device_id");
						HomeCache.removeRemote(removeDeviceId);
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (chargeMark == mark) {
					String chargeReceived = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject jo = new JSONObject(chargeReceived);
						int charge_state = jo.getInt("charge_state");
						int battery_power = jo.getInt("battery_power");
						// A value of 255 shows a "- -%" placeholder and draws the icon as if at 90
						// percent.
						if (battery_power == 255) {
							chargeText.setText("- " + "-" + "%");
							battery_power = 90;
						} else {
							chargeText.setText(battery_power + "%");
						}

						// charge_state 1 starts a PaddingAnimTask repeating every 500 ms, unless
						// one already runs. Any other state stops it and draws the real level.
						if (charge_state == 1) {
							if (blinkTimer == null) {
								blinkTimer = new Timer();
								blinkTimer.schedule(new PaddingAnimTask(this),
										0, 500);
							}
						} else {
							if (blinkTimer != null) {
								blinkTimer.cancel();
								blinkTimer = null;
							}
							powerImage.setPadding(
									2,
									2,
									levelToPadding(battery_power),
									2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (versionMark == mark) {
					String reObject = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject jo = new JSONObject(reObject);
						String deviceVer = jo.getString("device_version");
						String serverVer = jo.getString("server_version");
						if (deviceVer != null) {
							// A mismatch between the device and server versions shows the action
							// bar tip, the flag on the info menu entry and the update text. All
							// three are cleared in onClick when the update text is tapped.
							if (!deviceVer.equals(serverVer)) {
								actionBarHolder
										.setTipVisibility(View.VISIBLE);
								((MenuItem2) menuItems.get(4)).showRightImage = true;
								updateText.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			} else {
				// 发送失败
				TipToaster.handleTipCode(this, remoteErrorCode);
			}
		}

	}

	@Override
	public void onNameConfirmed(String content) {
		// The name is set on the local object before the request; the settingMark reply then shows
		// it and saves it.
		airbox.setName(content);
		settingMark = RemoteCommands.modifyDevice(Packet.encodeAirbox(airbox));
		showProgress(true);
	}

	public void showCityDialog() {
		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.weather_city_dialog, null);
		final EditText editText = (EditText) view.findViewById(R.id.editText);
		editText.setHint(R.string.airbox_set_city_hint);
		AlertDialog.Builder builder = new AlertDialog.Builder(AirBoxMainPage.this)
				.setTitle(R.string.airbox_set_city_title).setView(view);

		// Neither button gets a listener here. The positive action is wired by DialogShowListener,
		// which receives the dialog and the input field when the dialog is shown.
		builder.setPositiveButton(R.string.ok, null);

		builder.setNegativeButton(R.string.cancel, null);

		final AlertDialog dialog = builder.create();

		dialog.setOnShowListener(new DialogShowListener(this, dialog, editText));

		dialog.show();
	}

	@Override
	public void hideNetworkStatus() {
		// Hides the menu overlay before finishing the page.
		menuOverlay.hide();
		finish();
	}

	@Override
	public void createObserver() {
		// The right button opens the menu; its last row opens the settings page.
		menuOverlay.show();
	}

	void openSettings() {
		// Request code 100 and the result extra airboxName are matched in onActivityResult; the
		// airbox itself travels as a Serializable extra.
		Intent intent = new Intent(this, WallSocketConfigure.class);
		intent.putExtra("STARTTYPE",
				"3");
		intent.putExtra("EXTRA_RESULT_STRING", airbox);
		startActivityForResult(intent, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the action bar title changes; the airbox object is not renamed here.
		if (requestCode == 100 && data != null) {
			String airboxName = data.getStringExtra("airboxName");
			if (airboxName != null && airbox != null) {
				actionBarHolder.setTitle(airboxName);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opening the information page counts as seeing the update hint, so its three indicators
		// are hidden.
		case R.id.airbox_update:
			Intent intent = new Intent(this, AirboxInformationPage.class);
			intent.putExtra("EXTRA_AIRBOX", airbox);
			startActivity(intent);
			actionBarHolder.setTipVisibility(View.GONE);
			((MenuItem2) menuItems.get(4)).showRightImage = false;
			updateText.setVisibility(View.GONE);
			break;
		case R.id.detect:
			// Sends control command 1, 4, then at once requests power and state. The new marks
			// replace the older ones, so only these replies are applied.
			RemoteCommands.controlDeviceImmediate(airbox.getDeviceId(), 1,
					4);// 监测
			chargeMark = RemoteCommands.getAirboxPower(airbox.getDeviceId());
			stateMark = RemoteCommands.getDeviceState(airbox.getDeviceId());
			showProgress(true);
			break;
		case R.id.voice:
			RemoteCommands
					.controlDeviceImmediate(airbox.getDeviceId(), 1, 3);
			showProgress(true);
			break;
		case R.id.temp_btn:
			// Each tile opens AirBoxDetailPage with its own extraKey code: "0" temperature, "1"
			// humidity, "3" PM2.5, "2" VOC, "4" lumen, "5" carbon dioxide, "6" oxygen. Some tiles
			// also pass the current reading.
			Intent tempIntent = new Intent(this, AirBoxDetailPage.class);
			tempIntent.putExtra(AirBoxDetailPage.extraKey, "0");
			tempIntent.putExtra("DEVICE_ID", airbox.getDeviceId());
			startActivity(tempIntent);
			break;
		case R.id.hum_btn:
			Intent humIntent = new Intent(this, AirBoxDetailPage.class);
			humIntent.putExtra(AirBoxDetailPage.extraKey, "1");
			humIntent.putExtra("DEVICE_ID", airbox.getDeviceId());
			startActivity(humIntent);
			break;
		case R.id.pm_btn:
			Intent pmIntent = new Intent(this, AirBoxDetailPage.class);
			pmIntent.putExtra(AirBoxDetailPage.extraKey, "3");
			pmIntent.putExtra("pmValue", pm25);
			pmIntent.putExtra("DEVICE_ID", airbox.getDeviceId());
			startActivity(pmIntent);
			break;
		case R.id.voc_btn:
			Intent vocIntent = new Intent(this, AirBoxDetailPage.class);
			vocIntent.putExtra(AirBoxDetailPage.extraKey, "2");
			vocIntent.putExtra("hcho", hchoValue);
			vocIntent.putExtra("DEVICE_ID", airbox.getDeviceId());
			startActivity(vocIntent);
			break;
		case R.id.illumination_btn:
			Intent illuminationIntent = new Intent(this, AirBoxDetailPage.class);
			illuminationIntent.putExtra(AirBoxDetailPage.extraKey, "4");
			illuminationIntent.putExtra("san", lumen);
			illuminationIntent.putExtra("DEVICE_ID", airbox.getDeviceId());
			startActivity(illuminationIntent);
			break;
		case R.id.co2_btn:
			// Matches updateViews: a zero reading from an online device opens no detail page and
			// shows only a tip.
			if(co2==0&&online){
				TipToaster.showTip(this, R.string.airbox_kaifa);
			}else{
				Intent co2Intent = new Intent(this, AirBoxDetailPage.class);
				co2Intent.putExtra(AirBoxDetailPage.extraKey, "5");
				co2Intent.putExtra("co2", co2);
				co2Intent.putExtra("DEVICE_ID", airbox.getDeviceId());
				startActivity(co2Intent);
			}
			break;
		case R.id.o2_btn:
			if(oxygen==0&&online){
				TipToaster.showTip(this, R.string.airbox_kaifa);
			}else{
				Intent o2Intent = new Intent(this, AirBoxDetailPage.class);
				o2Intent.putExtra(AirBoxDetailPage.extraKey, "6");
				o2Intent.putExtra("o2", oxygen);
				o2Intent.putExtra("DEVICE_ID", airbox.getDeviceId());
				startActivity(o2Intent);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airbox_mainpage);
		// Every later handler dereferences airbox, so the launching intent must carry
		// EXTRA_AIRBOX.
		airbox = (AirboxDevice) getIntent().getSerializableExtra(
				"EXTRA_AIRBOX");
		actionBarHolder.setActionListener(this);

		actionBarHolder.setTitle(airbox.getName());

		actionBarHolder.setLeftButton(R.string.back,
				R.drawable.back_img2);
		// Only permission 1 gets the right button and, in onHandlerMessage, the version check.
		if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
			actionBarHolder.setRightButton(View.VISIBLE,
					R.drawable.wallsocekt_setting_icon);
		}

		chargeText = (TextView) findViewById(R.id.power_tv);
		powerImage = (ImageView) findViewById(R.id.power_img);
		// The icon starts at 90 percent until the first power reply arrives.
		powerImage.setPadding(2,
				2,
				levelToPadding(90),
				2);

		updateText = (TextView) findViewById(R.id.airbox_update);
		updateText.setOnClickListener(this);

		tempBtn = (RelativeLayout) findViewById(R.id.temp_btn);
		humBtn = (RelativeLayout) findViewById(R.id.hum_btn);
		pmBtn = (RelativeLayout) findViewById(R.id.pm_btn);
		vocBtn = (RelativeLayout) findViewById(R.id.voc_btn);
		illuminationBtn = (RelativeLayout) findViewById(R.id.illumination_btn);
		co2Btn = (RelativeLayout) findViewById(R.id.co2_btn);
		o2Btn = (RelativeLayout) findViewById(R.id.o2_btn);
		tempBtn.setOnClickListener(this);
		humBtn.setOnClickListener(this);
		pmBtn.setOnClickListener(this);
		vocBtn.setOnClickListener(this);
		illuminationBtn.setOnClickListener(this);
		co2Btn.setOnClickListener(this);
		o2Btn.setOnClickListener(this);

		scoreText = (TextView) findViewById(R.id.score);
		scoreTipText = (TextView) findViewById(R.id.score_tip);
		locationText = (TextView) findViewById(R.id.location);
		locationText.setText(airbox.getCity());

		intervalPopup = new ItemPickerPopup(this, this);

		int index = -1;
		// Maps the stored interval in seconds to a picker position; onItemClick holds the inverse
		// table, so both must change together. Any other value, such as 120, selects nothing (-1).
		switch (airbox.getDetectionInterval()) {
		case 300: {
			index = 0;
			break;
		}
		case 600: {
			index = 1;
			break;
		}
		case 900: {
			index = 2;
			break;
		}
		case 1800: {
			index = 3;
			break;
		}
		case 3600: {
			index = 4;
			break;
		}
		case 7200: {
			index = 5;
			break;
		}
		case 10800: {
			index = 6;
			break;
		}
		default:
			index = -1;
			break;
		}

		intervalPopup.setSelectedIndex(index);

		((TextView) findViewById(R.id.detect)).setOnClickListener(this);
		((ImageView) findViewById(R.id.voice)).setOnClickListener(this);

		tempValue = (TextView) findViewById(R.id.temp_value);
		humiValue = (TextView) findViewById(R.id.humi_value);
		pmValue = (TextView) findViewById(R.id.pm_value);
		vocValue = (TextView) findViewById(R.id.voc_value);
		lumenValue = (TextView) findViewById(R.id.lumen_value);
		co2Value = (TextView) findViewById(R.id.co2_value);
		o2Value = (TextView) findViewById(R.id.o2_value);

		tempTip = (TextView) findViewById(R.id.temp_tip);
		humiTip = (TextView) findViewById(R.id.humi_tip);
		pmTip = (TextView) findViewById(R.id.pm_tip);
		vocTip = (TextView) findViewById(R.id.voc_tip);
		lumenTip = (TextView) findViewById(R.id.lumen_tip);
		co2Tip = (TextView) findViewById(R.id.co2_tip);
		o2Tip = (TextView) findViewById(R.id.o2_tip);

		initPopups();
	}

	@Override
	protected void onDestroy() {
		// Cancels the blink timer so its task stops updating the icon after the page is destroyed.
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismisses the picker first. For example, position 2 stores 900 seconds; a position
		// outside 0 to 6 leaves the interval unchanged but still sends the modify request.
		intervalPopup.dismiss();
		switch (position) {
		case 0: {
			airbox.setDetectionInterval(300);
			break;
		}
		case 1: {
			airbox.setDetectionInterval(600);
			break;
		}
		case 2: {
			airbox.setDetectionInterval(900);
			break;
		}
		case 3: {
			airbox.setDetectionInterval(1800);
			break;
		}
		case 4: {
			airbox.setDetectionInterval(3600);
			break;
		}
		case 5: {
			airbox.setDetectionInterval(7200);
			break;
		}
		case 6: {
			airbox.setDetectionInterval(10800);
			break;
		}
		}
		intervalPopup.setSelectedIndex(position);
		// Reuses settingMark, so the reply shows the same success tip as a rename and saves the
		// airbox.
		settingMark = RemoteCommands.modifyDevice(Packet.encodeAirbox(airbox));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从服务器获取设备状态
		stateMark = RemoteCommands.getDeviceState(airbox.getDeviceId());
	}
}
