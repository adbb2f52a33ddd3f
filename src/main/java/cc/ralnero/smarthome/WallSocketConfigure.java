/*
 * Runs the configuration screen for one device in one of four modes chosen by the STARTTYPE extra:
 * a new socket read from a JSON result, an existing socket in two modes, or an air box. onCreate
 * sets which rows are visible, fills them from the intent and may ask the device for its upgrade
 * state. Each RemoteCommands call returns a mark kept in a field, and onHandlerMessage matches the
 * reply's EXTRA_MARK against those fields to choose what to do. createObserver sends the add or
 * modify request for the current mode, and a successful reply stores the device locally and
 * usually finishes the screen. A firmware upgrade goes through a state query, a version query, an
 * update request, then a progress popup with a ten-second polling timer and a five-minute timeout
 * message, until the device reports state 0.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.StringUtil;
import cc.ralnero.ijia2.db.AirboxDao;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Device;
import cc.ralnero.ijia2.db.SocketDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.ItemPickerPopup;
import cc.ralnero.ijia2.popup.NameConfirmListener;
import cc.ralnero.ijia2.popup.NameEditPopup;
import cc.ralnero.ijia2.popup.UpdateProgressPopup;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows on the screen are handled by onClick, the detection-interval picker by onItemClick, and the
 * upgrade progress popup by onDismiss.
 */
public class WallSocketConfigure extends BaseActivity implements OnClickListener, OnItemClickListener, OnDismissListener, PageActionListener{
	private LinearLayout deviceNameLayout;
	private LinearLayout areaLayout;
	private AreaItem selectedArea;
	private LinearLayout communicationLayout;
	private LinearLayout updateLayout;
	private TextView areaNameText;
	TextView deviceNameText;
	String deviceName;
	private TextView versionText;
	private TextView communicationText;
	private TextView communicationValue;
	/**
	 * Each field ending in Mark holds the value returned by the RemoteCommands call that started a
	 * request, so the reply can be recognised by its EXTRA_MARK.
	 */
	private long upgradeMark;
	private TextView updateText;
	private long versionQueryMark;
	private String deviceId;
	private int deviceType;
	private long createMark;
	private String gatewayId;
	private long deleteSocketMark;
	private LinearLayout versionLayout;
	private long saveSocketMark;
	/**
	 * Both versions come from the version reply; the update row only sends an upgrade request
	 * while they differ.
	 */
	private String serverVersion;
	private String deviceVersion;
	// 每隔几秒询问设备是否更新完成
	Timer pollTimer;
	SocketItem socketInfo;
	NameEditPopup devicePopup;
	protected long upgradeStatusMark;
	UpdateProgressPopup upgradePopup;
	/**
	 * Cleared just before the popup is dismissed for a finished upgrade, so that dismissal keeps
	 * the screen open; any other dismissal finishes it.
	 */
	boolean finishOnDismiss = true;
	private long deviceStateMark;
	// 判断是否传过来的页面是修改电源插座页
	String startType = "1";
	private long saveAirboxMark;
	private LinearLayout checkDateLayout;
	private LinearLayout cityLayout;
	private TextView lineTwo;
	private TextView lineThree;
	private TextView lineFour;
	private TextView airboxCheckText;
	private TextView cityText;
	long airboxCheckMark;
	AirboxDevice airboxInfo;
	public ItemPickerPopup intervalPopup;
	/**
	 * Gets message 0 five minutes (300000 ms) after polling starts; the message is removed when
	 * the upgrade completes and in onDestroy.
	 */
	private Handler upgradeTimeoutHandler = new ConfigureTimeoutHandler(WallSocketConfigure.this);
	
	private NameConfirmListener dropdownListener = new WallSocketSelectCallback(WallSocketConfigure.this);
	
	/**
	 * 选择插座型号后，进行名字设置
	 * @param type 插座的型号
	 */
	private void applyDeviceType(int type){
        // Only the listed types assign deviceName; any other type leaves it as it was.
        if (type == 20){
            deviceName = "";
        }
        else if (type == 21){
            deviceName = "";
        }
        else if (type ==22){
            deviceName = "";
        }
        else if (type == 23){
            deviceName = "";
        }
        else if (type == 24){
            deviceName = "";
        }
        else if (type == 25){
            deviceName = "";
        }
        else if (type == 26){
            deviceName = "";
        }
        else if (type == 27){
            deviceName = "";
        }
        else if (type == 33){
            deviceName = "";
        }
        else if (type == 34){
            deviceName = "";
        }
        else if (type == 35){
            deviceName = "";
        }
        else if (type == 36){
            deviceName = "";
        }
        else if (type == 37){
            deviceName = "";
        }
        else if (type == 38){
            deviceName = "";
        }
        else if (type == 39){
            deviceName = "";
        }
        else if (type == 40){
            deviceName = "";
        }
        // Built from deviceId and gatewayId, so onCreate must set both before calling this method;
        // devicePopup must also exist already.
        socketInfo = new SocketItem(deviceId, deviceName, type, gatewayId, 1, 1);
        deviceNameText.setText(deviceName);
        devicePopup.setInputText(deviceName);
	}
	
	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		// Messages with no data bundle are ignored.
		if(data==null){
			return;
		}
		// Only message 5 is handled, and only when the error code is 0; replies with other codes
		// fall through with no action.
		if (msg.what==5) {
			int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
			long mark = data.getLong("EXTRA_MARK");
			if (errorCode == 0) {
				// The new socket was added remotely; it goes into HomeCache, not SocketDao, before
				// the screen closes.
				if (createMark == mark) {
					TipToaster.showMessage(this, "");
					HomeCache.addSocket(new Device(socketInfo.getSocketId(), socketInfo.getName(), socketInfo.getFloorId(), socketInfo.getRoomId(),socketInfo.getType(), socketInfo.getLabel(), socketInfo.getBrightness()));
					finish();
				}else if(saveSocketMark == mark){
					TipToaster.showMessage(this, "");
					actionBarHolder.setTitle(socketInfo.getName());
					SocketDao.getInstance().updateOrInsert(socketInfo.getSocketId(), socketInfo.getName(), socketInfo.getFloorId(),socketInfo.getRoomId(), socketInfo.getType(), socketInfo.getLabel(),socketInfo.getBrightness());
					Intent intent = new Intent();
					intent.putExtra("socket", socketInfo);
					setResult(RESULT_OK, intent);
					finish();
				}else if (airboxCheckMark == mark) {
					int interval = airboxInfo.getDetectionInterval();
					if (interval >= 3600) {
						checkHours = interval/3600;
						airboxCheckText.setText( checkHours + "" );
					}else{
						checkHours = interval/60;
						airboxCheckText.setText( checkHours + "" );
					}
					actionBarHolder.setTitle(airboxInfo.getName());
					AirboxDao.getInstance().save(airboxInfo);
				}else if(deleteSocketMark == mark){
					TipToaster.showMessage(this, "");
					SocketDao.getInstance().updateOrInsert(socketInfo.getSocketId(),
						socketInfo.getName(), socketInfo.getFloorId(),socketInfo.getRoomId(), socketInfo.getType(), socketInfo.getLabel(),socketInfo.getBrightness());
					finish();
				}else if(saveAirboxMark == mark){
					TipToaster.showMessage(this, "");
					AirboxDao.getInstance().save(airboxInfo);
					Intent intent = new Intent();
					intent.putExtra("airboxName", airboxInfo.getName());
					setResult(RESULT_OK, intent);
					finish();
				}
				else if(deviceStateMark == mark){
					String received = data.getString("EXTRAR_REMOTE_RECEIVED");
					JSONObject jObj;
					try {
						jObj = new JSONObject(received);
						int device_state = jObj.getInt("device_state");
						// State 1 means an upgrade is already under way, so the popup opens and
						// polling resumes as if one had just been started.
						if (device_state == 1) {
							upgradePopup.showAtLocation(updateText, Gravity.CENTER, 0, 0);
							if(pollTimer!=null) {
								pollTimer.cancel();
								pollTimer = null;
							}
							pollTimer= new Timer();
							pollTimer.schedule(new WallSocketPollTask(WallSocketConfigure.this), 10000,10000);
							upgradeTimeoutHandler.sendEmptyMessageDelayed(0, 300000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The version query is sent after every state reply, even if parsing failed,
					// using the air box id in mode "3" and the socket id otherwise.
					if(startType.equals("3")) {
						versionQueryMark = RemoteCommands.getDeviceVersion(airboxInfo.getDeviceId());
					} else {
						versionQueryMark = RemoteCommands.getDeviceVersion(socketInfo.getSocketId());
					}
				}
				else if(versionQueryMark == mark){
					String received = data.getString("EXTRAR_REMOTE_RECEIVED");
					JSONObject jObj;
					try {
						jObj = new JSONObject(received);
						deviceVersion = jObj.getString("device_version");
						serverVersion = jObj.getString("server_version");
						// The update row text changes only when device and server versions differ.
						if(!deviceVersion.equals(serverVersion)) {
							updateText.setText(R.string.wallsocket_configure_version_ok);
						}
						versionText.setText(""+ deviceVersion);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(upgradeMark == mark){
					String received = data.getString("EXTRAR_REMOTE_RECEIVED");
					JSONObject jObj;
					try {
						jObj = new JSONObject(received);
						int upgrade = jObj.getInt("upgrade");
						// An upgrade result of 0 or 1 opens the popup and starts polling with
						// WallSocketRefreshTask every 10 seconds after a 10-second delay, plus the
						// five-minute timeout.
						if (upgrade == 0 || upgrade == 1 ) {
							upgradePopup.showAtLocation(updateLayout, Gravity.CENTER, 0, 0);
							if(pollTimer!=null) {
								pollTimer.cancel();
								pollTimer = null;
							}
							pollTimer= new Timer();
							pollTimer.schedule(new WallSocketRefreshTask(WallSocketConfigure.this), 10000,10000);
							upgradeTimeoutHandler.sendEmptyMessageDelayed(0, 300000);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				else if(upgradeStatusMark == mark){
					String received = data.getString("EXTRAR_REMOTE_RECEIVED");
					JSONObject jObj;
					try {
						jObj = new JSONObject(received);
						int device_state = jObj.getInt("device_state");
						if (device_state == 0) {
							if(pollTimer!=null) {
								pollTimer.cancel();
								pollTimer = null;
							}	
							upgradeTimeoutHandler.removeMessages(0);
							deviceVersion = serverVersion;
							versionText.setText(""+ deviceVersion);
							updateText.setText(R.string.socket_update_complete);
							// Must come before dismiss(), because onDismiss reads the flag to
							// decide whether to finish.
							this.finishOnDismiss = false;
							this.upgradePopup.dismiss();
							TipToaster.showTip(this, R.string.socket_update_complete);
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
		// Adding needs an area; with startType "0" and no area chosen, no branch here matches and
		// nothing is sent.
		if(startType.equals("0") && selectedArea != null){
			createMark = RemoteCommands.addDeviceWithGateway(deviceType, deviceId, deviceName,selectedArea.getFloorId(), selectedArea.getAreaId(), "", 0, gatewayId, 0);	
		}
		else if(startType.equals("1")){
			// Mode "1" encodes with the token variant and mode "2" without it; both copy the same
			// six fields into a fresh SocketItem.
			saveSocketMark = RemoteCommands.modifyDevice(Packet.encodeGatewayDeviceWithToken(new SocketItem(socketInfo.getSocketId(), socketInfo.getName(), socketInfo.getType(), socketInfo.getLabel(), socketInfo.getFloorId(), socketInfo.getRoomId())));
		}
		else if(startType.equals("2")){
			deleteSocketMark = RemoteCommands.modifyDevice(Packet.encodeGatewayDevice(new SocketItem(socketInfo.getSocketId(), socketInfo.getName(), socketInfo.getType(),socketInfo.getLabel(), socketInfo.getFloorId(),socketInfo.getRoomId())));
		}
		else if(startType.equals("3")){
			// The air box is re-encoded from a new AirboxDevice that copies the current name,
			// city, area, interval and type.
			saveAirboxMark = RemoteCommands.modifyDevice(Packet.encodeAirbox(new AirboxDevice(airboxInfo.getDeviceId(), airboxInfo.getName(),airboxInfo.getCity(), airboxInfo.getFloorId(), airboxInfo.getRoomId(),airboxInfo.getDetectionInterval(), airboxInfo.getType())));
		}
		else{
			// Any other startType only shows a message.
			TipToaster.showMessage(getApplicationContext(), "");
		}
	}
	public void initBroadcast() {
		// Asks for a city in a dialog built from weather_city_dialog.
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.weather_city_dialog, null);
		final EditText cityEditText = (EditText) layout.findViewById(R.id.editText);
		cityEditText.setHint(R.string.airbox_set_city_hint);
		builder.setTitle(R.string.airbox_set_city_title).setView(layout);
		// Both buttons get no listener here; the dialog and its EditText are handed to
		// InputDialogShowListener when the dialog is shown.
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new InputDialogShowListener(this, dialog, cityEditText));
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the area picker started from the area row; a cancelled pick returns
		// null data and changes nothing.
		if (requestCode == 1) {
			if (data==null) {
				return;
			}
			selectedArea = (AreaItem) data.getSerializableExtra(AreaSelectionPage.extraSelectedArea);
			// The area goes to the socket if there is one, else to the air box; in mode "0" with
			// no socket built yet, only selectedArea and the label change.
			if(socketInfo != null) {
				socketInfo.setArea(selectedArea);
				socketInfo.setFloorId(selectedArea.getFloorId());
				socketInfo.setRoomId(selectedArea.getAreaId());
			}
			else if(airboxInfo != null) {
				airboxInfo.setFloorId(selectedArea.getFloorId());
				airboxInfo.setRoomId(selectedArea.getAreaId());
			}
			int floorid = selectedArea.getFloorId();
			// Floor 0 shows the area name alone; otherwise the floor number is put right in front,
			// so floor 2 with area Kitchen reads "2Kitchen".
			if(floorid ==0){
				areaNameText.setText(""+selectedArea.getAreaName());
			}
			else{
			areaNameText.setText(floorid+""+selectedArea.getAreaName());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.device_name_layout:
			devicePopup.showAtLocation(deviceNameText, Gravity.CENTER, 0, 0);
			break;
		case R.id.area_layout:
			
			Intent intent = new Intent(this, AreaSelectionPage_N.class);
			intent.setAction(AreaSelectionPage_N.ACTION_SELECT_AREA);
			// The picker is always started with ACTION_STARTTYPE "0", whatever mode this screen is
			// in.
			intent.putExtra("ACTION_STARTTYPE", "0");
			startActivityForResult(intent, 1);
			break;
		case R.id.update_layout:
			// deviceVersion stays null until a version reply arrives, so tapping earlier shows the
			// already-latest tip instead of sending an update.
			if(deviceVersion != null&& !deviceVersion.equals(serverVersion)){
				if(startType.equals("3")){
					upgradeMark = RemoteCommands.updateDevice(airboxInfo.getDeviceId());
				}else{
					upgradeMark = RemoteCommands.updateDevice(socketInfo.getSocketId());
				}
				
			} else {
				TipToaster.showTip(this, R.string.socket_already_latest);
			}
			break;
		case R.id.check_date_air:
			// Picking an entry calls onItemClick, which sends the new interval straight away.
			intervalPopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.city_air:
			initBroadcast();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_socket_configure);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setActionListener(this);
		intervalPopup = new ItemPickerPopup(this, this);
		lineTwo = (TextView)findViewById(R.id.lin2);
		lineThree = (TextView)findViewById(R.id.lin3);
		lineFour = (TextView)findViewById(R.id.lin4);
		deviceNameText = (TextView) findViewById(R.id.device_name);
		areaNameText = (TextView) findViewById(R.id.area_name);
		communicationText = (TextView) findViewById(R.id.communication_tv);
		versionText = (TextView) findViewById(R.id.version_tv);
		updateText = (TextView) findViewById(R.id.update_tv);
		
		Intent intent = getIntent();
		// May be null; every mode block below is skipped when it is null or empty.
		startType = intent.getStringExtra("STARTTYPE");
		
		
		deviceNameLayout = (LinearLayout) findViewById(R.id.device_name_layout);
		areaLayout = (LinearLayout) findViewById(R.id.area_layout);
		communicationLayout = (LinearLayout) findViewById(R.id.communication_layout);
		updateLayout = (LinearLayout) findViewById(R.id.update_layout);
		communicationValue = (TextView) findViewById(R.id.communication_tv);
		versionLayout = (LinearLayout) findViewById(R.id.version_layout);
		checkDateLayout = (LinearLayout) findViewById(R.id.check_date_air);
		airboxCheckText = (TextView) findViewById(R.id.airbox_checkdata);
		cityLayout = (LinearLayout) findViewById(R.id.city_air);
		cityLayout.setOnClickListener(this);
		cityText = (TextView) findViewById(R.id.tv_city);
		checkDateLayout.setOnClickListener(this);
		deviceNameLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		communicationLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		upgradePopup = new UpdateProgressPopup(WallSocketConfigure.this);
		upgradePopup.setOnDismissListener(this);
		devicePopup = new NameEditPopup(this, dropdownListener);
		devicePopup.setTitleText(getResources().getString(R.string.wallsocket_configure_name));
				if(!StringUtil.isNullOrEmpty(startType)){
					// 如果从配置新的插座点进来的
					if(startType.equals("0")){
						actionBarHolder.setTitle(R.string.wallsocket_configure_title);
						updateLayout.setVisibility(View.GONE);
						versionLayout.setVisibility(View.GONE);
						areaLayout.setVisibility(View.VISIBLE);
						lineThree.setVisibility(View.GONE);
						lineFour.setVisibility(View.GONE);
						checkDateLayout.setVisibility(View.GONE);
						cityLayout.setVisibility(View.GONE);
						String msg = intent.getStringExtra("EXTRA_RESULT_STRING");
						// A missing or empty string leaves socketInfo unset, which the getArea
						// call below then depends on.
						if (msg!=null && msg.length()>0) {
							try {
								JSONObject jsonObj = new JSONObject(msg);
								gatewayId = jsonObj.getString("gateway_id");
								deviceId = jsonObj.getString("device_id");
								deviceType = jsonObj.getInt("device_type");
								applyDeviceType(deviceType);
								
								// Types 20 to 27 take one branch for the communication label,
								// every other type the other.
								if(deviceType == 20 || deviceType == 21 || deviceType == 22 || deviceType == 23 || deviceType == 24 || deviceType == 25 || deviceType == 26 || deviceType == 27){
									communicationText.setText("");
								}
								else{
									communicationText.setText("");
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Area display uses the same floor rule as onActivityResult.
						AreaItem area=socketInfo.getArea();
						if (area !=null) {
							areaNameText.setText(area.getAreaName());
							int floorid = socketInfo.getArea().getFloorId();
							if(floorid ==0){
								areaNameText.setText(""+socketInfo.getArea().getAreaName());
							}
							else{
							areaNameText.setText(floorid+""+socketInfo.getArea().getAreaName());
							}
						}
					
						// 以下是编辑电源插座页点进来的设置
					}
					else if (startType.equals("1")) {
						actionBarHolder.setTitle(R.string.wallsocket_configure_title2);
						updateLayout.setVisibility(View.VISIBLE);
						areaLayout.setVisibility(View.VISIBLE);
						checkDateLayout.setVisibility(View.GONE);
						lineFour.setVisibility(View.GONE);
						lineThree.setVisibility(View.GONE);
						cityLayout.setVisibility(View.GONE);
						// In modes "1", "2" and "3" the same EXTRA_RESULT_STRING key carries a
						// serialized object instead of JSON.
						socketInfo = (SocketItem) intent.getSerializableExtra("EXTRA_RESULT_STRING");
						int socketType = socketInfo.getType();
						// Only types 12 to 19 get a wifi label and an upgrade-state query; for
						// other types no version is ever fetched, so the update row shows the
						// already-latest tip.
						if(socketType == 12|| socketType == 13 || socketType == 14 || socketType == 15 || socketType == 16 || socketType == 17|| socketType == 18 || socketType == 19){
							communicationValue.setText("wifi");
							deviceStateMark = RemoteCommands.getDeviceUpdating(socketInfo.getSocketId());
						}
						deviceNameText.setText(socketInfo.getName());
						devicePopup.setInputText(socketInfo.getName());
						deviceType = socketInfo.getType();
						AreaItem area=socketInfo.getArea();
						if (area !=null) {
							areaNameText.setText(area.getAreaName());
							int floorid = area.getFloorId();
							if(floorid ==0){
								areaNameText.setText(""+area.getAreaName());
							}
							else{
							areaNameText.setText(floorid+""+area.getAreaName());
							}
						}
					}
					else if(startType.equals("2")){
						actionBarHolder.setTitle(R.string.socket_configure_title);
						communicationLayout.setVisibility(View.GONE);
						checkDateLayout.setVisibility(View.GONE);
						cityLayout.setVisibility(View.GONE);
						lineTwo.setVisibility(View.GONE);
						lineThree.setVisibility(View.GONE);
						lineFour.setVisibility(View.GONE);
						socketInfo = (SocketItem) intent.getSerializableExtra("EXTRA_RESULT_STRING");
						deviceNameText.setText(socketInfo.getName());
						devicePopup.setInputText(socketInfo.getName());
						// Mode "2" queries upgrade state for every socket, without the type check
						// used in mode "1".
						deviceStateMark = RemoteCommands.getDeviceUpdating(socketInfo.getSocketId());
						AreaItem area=socketInfo.getArea();
						if (area !=null) {
							areaNameText.setText(area.getAreaName());
							int floorid = area.getFloorId();
							if(floorid ==0){
								areaNameText.setText(""+area.getAreaName());
							}
							else{
							areaNameText.setText(floorid+""+area.getAreaName());
							}
						}
					}else if(startType.equals("3")){
						lineTwo.setVisibility(View.GONE);
						airboxInfo = (AirboxDevice) intent.getSerializableExtra("EXTRA_RESULT_STRING");
						int dateIndex = airboxInfo.getDetectionInterval();
						int index = -1;
						// Maps seconds to the picker position, the reverse of onItemClick; for
						// example 1800 gives 3, and any unlisted interval leaves -1.
						switch (dateIndex) {
						case 300:
							index = 0;
							break;
						case 600:
							index = 1;
							break;
						case 900:
							index = 2;
							break;
						case 1800:
							index = 3;
							break;
						case 3600:
							index = 4;
							break;
						case 7200:
							index = 5;
							break;
						case 10800:
							index = 6;
							break;
						}
						intervalPopup.setSelectedIndex(index);
						actionBarHolder.setTitle(R.string.air_box_configure_title);
						communicationLayout.setVisibility(View.GONE);
						deviceNameText.setText(airboxInfo.getName());
						devicePopup.setInputText(airboxInfo.getName());
						deviceStateMark = RemoteCommands.getDeviceUpdating(airboxInfo.getDeviceId());
						int interval = airboxInfo.getDetectionInterval();
						if (interval >= 3600) {
							checkHours = interval/3600;
							airboxCheckText.setText( checkHours + "" );
						}else{
							checkHours = interval/60;
							airboxCheckText.setText( checkHours + "" );
						}
						cityText.setText(airboxInfo.getCity());
						int floor = airboxInfo.getFloorId();
						int room = airboxInfo.getRoomId();
						// The area is looked up from HomeCache by room and floor; room 0 or no
						// match leaves the area label untouched.
						AreaItem areaItem = HomeCache.getInstance().findAddress(room, floor);
						if(areaItem !=null && room != 0){
							areaNameText.setText(floor + ""+ areaItem.getAreaName());
						int floorid = floor;
						if (floorid ==0) {
							areaNameText.setText( "" + areaItem.getAreaName());
						}else {
							areaNameText.setText(floorid + ""+areaItem.getAreaName());
						}						
						}
					}
				}
	
	}
	

	/**
	 * Last interval shown, in hours or minutes by the same rule wherever it is set.
	 */
	private int checkHours = 0;

	@Override
	public void onDismiss() {
		// Dismissing the popup by any route other than a finished upgrade finishes the screen;
		// otherwise the flag is reset for the next time.
		if(this.finishOnDismiss) {
			finish();
			return;
		}
		this.finishOnDismiss = true;
	}

	@Override
	protected void onDestroy() {
		// Stops polling and the pending timeout so neither runs after the screen is destroyed.
		if(pollTimer != null){
			pollTimer.cancel();
			pollTimer = null;
		}
		upgradeTimeoutHandler.removeMessages(0);
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.intervalPopup.dismiss();
		// Positions 0 to 6 set 300 to 10800 seconds; any other position keeps the old interval but
		// the request below is still sent.
		switch (position) {
		case 0:
			airboxInfo.setDetectionInterval(300);
			break;
		case 1:
			airboxInfo.setDetectionInterval(600);
			break;
		case 2:
			airboxInfo.setDetectionInterval(900);
			break;
		case 3:
			airboxInfo.setDetectionInterval(1800);
			break;
		case 4:
			airboxInfo.setDetectionInterval(3600);
			break;
		case 5:
			airboxInfo.setDetectionInterval(7200);
			break;
		case 6:
			airboxInfo.setDetectionInterval(10800);
			break;
		}
		intervalPopup.setSelectedIndex(position);
		// The reply is matched by airboxCheckMark, which refreshes the interval text and saves the
		// air box without closing the screen.
		this.airboxCheckMark = RemoteCommands.modifyDevice(Packet.encodeAirbox(airboxInfo));
	}
}
