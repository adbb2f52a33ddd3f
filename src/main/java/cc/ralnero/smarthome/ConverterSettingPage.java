/*
 * Lets the user rename, relocate, save, delete or firmware-upgrade one device of one of two kinds,
 * chosen by the "CON_OR_AIR_SET" extra: "con" works on a Converter2 and "air_con" on a Converter.
 * Each remote request returns a long mark that is kept in a field. Replies arrive in
 * onHandlerMessage as message 5 and are matched against those marks to decide how each reply is
 * handled. Save and delete replies update the local DAOs, return a result intent and finish. For
 * devices of type 28 or 41, opening the page queries update state and then version; an upgrade
 * shows confirmPopup, polls every 10 seconds and arms a 5-minute timeout, and these are torn down
 * when a turn-off reply reports completion or the page is destroyed.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.AreaDao;
import cc.ralnero.ijia2.db.AreaInfo;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.popup.NameConfirmListener;
import cc.ralnero.ijia2.popup.NameEditPopup;
import cc.ralnero.ijia2.popup.UpdateProgressPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its rows, the dismiss listener for confirmPopup and the action
 * bar's listener; hideNetworkStatus simply closes the page.
 */
public class ConverterSettingPage extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, PageActionListener{
 
	/**
	 * "config" hides the delete button and any other value shows it; a null extra throws in
	 * onCreate.
	 */
	private String configOrDevice;
	/**
	 * Every branch tests only "con" and "air_con", and only the matching one of converterConfig or
	 * airConfig is filled from the intent.
	 */
	String conOrAirType;
	TextView deviceNameTv;
	private TextView areaNameTv;
	private TextView line5Tv,line6Tv;
	private TextView communicationTv;
	private TextView versionTv;
	TextView updateTv;
	private LinearLayout setVersionLayout;
	private TextView setVersionTv;
	private LinearLayout versionLayout;
	private AreaItem areaInfo;
	private View deleteButton;
	private LinearLayout deviceNameLayout;
	private LinearLayout areaLayout;

private LinearLayout communicationLayout;
	private LinearLayout updateLayout;
	private View line1View, line2View;
 
	
	Converter2 converterConfig;
	Converter airConfig;

	private String stateValue = "1";
 
	/**
	 * Each mark is compared with the EXTRA_MARK of incoming replies; marks never assigned keep the
	 * default 0.
	 */
	private long saveMark;
	UpdateProgressPopup confirmPopup;
 	/**
 	 * At most one timer runs at a time: it is cancelled before replacement, on upgrade completion
 	 * and in onDestroy.
 	 */
 	Timer pollTimer;
	private long deleteMark;
	private long upgradeMark;
	private String serverVersion;
	private long versionQueryMark;
	private String deviceVersion;
	NameEditPopup deviceNamePopup;
	private NameConfirmListener popupActionListener = new SettingInputListener(this);
	/**
	 * Receives message 0 after 300000 ms, that is 5 minutes after polling starts, unless
	 * completion or onDestroy removes it first.
	 */
	private Handler timeoutHandler = new UpgradeHandler(this);
	/**
	 * When true, dismissing confirmPopup closes the page; the completion branch clears it just
	 * before dismissing so the page stays open, and onDismiss sets it back.
	 */
	boolean finishOnDismiss = true;
	private long stateQueryMark;
	protected long turnOffMark;
	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle b = msg.getData();
		if(b != null){
			// Only message 5 with result code 0 is handled; a nonzero code is ignored, which also
			// leaves the progress indicator showing.
			if(msg.what == 5){
				int resultCode = b.getInt("EXTRAR_REMOTE_ERROR_CODE");
				long mark = b.getLong("EXTRA_MARK");
				if(resultCode == 0){
					showProgress(false);
					// Marks are tested in a fixed order (save, delete, state query, version query,
					// upgrade, turn-off), and only the first match runs.
					if(saveMark == mark){
						if(conOrAirType.equals("con")){
							ConverterDao.getInstance().save(converterConfig);
							Intent it = new Intent();
							it.putExtra("EXTRA_RESULT_STRING", converterConfig);
							it.putExtra("EXTRA_RESULT_RE", 1);
							// The result code is 1 in both branches; EXTRA_RESULT_RE tells the
							// caller what happened: 1 for saved, 2 for deleted.
							setResult(1, it);
						}else if(conOrAirType.equals("air_con")){
							AirConverterDao.getInstance().saveOrUpdate(airConfig);
							Intent it = new Intent();
							it.putExtra("EXTRA_RESULT_STRING", airConfig);
							it.putExtra("EXTRA_RESULT_RE", 1);
							setResult(1, it);
						}
						finish();
					}else if(deleteMark == mark){
						if(conOrAirType.equals("con")){
							ConverterDao.getInstance().deleteByDeviceId(converterConfig.getId());
							// Deleting a device also removes the controllers stored under it as
							// parent.
							ControllerDao.getInstance().deleteByParent(converterConfig.getId());
							Intent it = new Intent();
							it.putExtra("EXTRA_RESULT_STRING", converterConfig);
							it.putExtra("EXTRA_RESULT_RE", 2);
							setResult(1, it);
						}else if(conOrAirType.equals("air_con")){
							AirConverterDao.getInstance().deleteByDeviceId(airConfig.getId());
							ControllerDao.getInstance().deleteByParent(airConfig.getId());
							Intent it = new Intent();
							it.putExtra("EXTRA_RESULT_STRING", airConfig);
							it.putExtra("EXTRA_RESULT_RE", 2);
							setResult(1, it);
						}
						finish();
					}
					else if(stateQueryMark == mark){
						String remote = b.getString("EXTRAR_REMOTE_RECEIVED");
						String id="";
						if(conOrAirType.equals("con")){
							id=converterConfig.getId();
						}else if(conOrAirType.equals("air_con")){
							id=airConfig.getId();
						}
						// The version query is sent before the state JSON is parsed, so it goes
						// out even if parsing fails.
						versionQueryMark=RemoteCommands.getDeviceVersion(id);
						try {
							JSONObject obj = new JSONObject(remote);
							// A device already reporting state 1 gets the same treatment as a
							// started upgrade: the progress popup, polling after 10000 ms then
							// every 10000 ms, and the 5-minute timeout.
							if(obj.getInt("device_state")==1){
								confirmPopup.showAtLocation(updateTv, Gravity.CENTER, 0, 0);
								if(pollTimer != null){
									pollTimer.cancel();
									pollTimer = null;
								}
								pollTimer = new Timer();
								pollTimer.schedule(new StateRefreshTask(this), 10000, 10000);
								timeoutHandler.sendEmptyMessageDelayed(0, 300000);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else if(versionQueryMark==mark){
						String remote = b.getString("EXTRAR_REMOTE_RECEIVED");
						
						try {
							JSONObject obj = new JSONObject(remote);
							deviceVersion = obj.getString("device_version");
							serverVersion = obj.getString("server_version");
							// For example, device "1.0" and server "1.2" shows "V1.0" plus the
							// update label; equal versions show only the version.
							if(!deviceVersion.equals(serverVersion)){
								setVersionTv.setText("V"+deviceVersion);
								updateTv.setText(R.string.wallsocket_configure_version_ok);
							}else{
								setVersionTv.setText("V"+deviceVersion);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else if(upgradeMark == mark){
						//更新设备
						String remote = b.getString("EXTRAR_REMOTE_RECEIVED");
						try {
							JSONObject obj = new JSONObject(remote);
							int state1 = obj.getInt("upgrade");
							// Upgrade values 0 and 1 both start progress tracking; any other value
							// shows nothing.
							if(state1==0 || state1==1){
								confirmPopup.showAtLocation(updateLayout, Gravity.CENTER, 0, 0);
								if(pollTimer != null){
									pollTimer.cancel();
									pollTimer = null;
								}
								pollTimer = new Timer();
								pollTimer.schedule(new StatePollTask(this), 10000, 10000);
								timeoutHandler.sendEmptyMessageDelayed(0, 300000);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						
					}
					else if(turnOffMark == mark){
						String remote = b.getString("EXTRAR_REMOTE_RECEIVED");
						try {
							JSONObject obj = new JSONObject(remote);
							// State 0 marks completion: polling and the timeout stop, the device
							// is taken to be on the server version, and the update label is
							// cleared.
							if(obj.getInt("device_state")==0){
								if(pollTimer != null){
									pollTimer.cancel();
									pollTimer = null;
								}
								timeoutHandler.removeMessages(0);
								deviceVersion = serverVersion;
								setVersionTv.setText("V"+deviceVersion);
								updateTv.setText("");
								// Must be set before dismiss(), because dismiss triggers
								// onDismiss, which would otherwise finish the page.
								finishOnDismiss = false;
								confirmPopup.dismiss();
								TipToaster.showTip(this, R.string.socket_update_complete);
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						 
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
		if(conOrAirType.equals("con")){
			// Only rejected when floor and room are both 0; floor 0 with a nonzero room passes,
			// since floor 0 is shown as B1.
			if(converterConfig.getFloodId() == 0&& converterConfig.getRoomId() == 0){
				TipToaster.showMessage(getApplicationContext(), "设备配置信息请填写完整");
			}else{
				showProgress(true);
				// The local save waits for the reply whose mark equals saveMark.
				saveMark = RemoteCommands.modifyDevice(Packet.encodeSubDevice(converterConfig));
				
			}
		}else if(conOrAirType.equals("air_con")){
			if(airConfig.getFloodId() == 0&& airConfig.getRoomId() == 0){
				TipToaster.showMessage(getApplicationContext(), "设备配置信息请填写完整");
			}else{
				showProgress(true);
				
				saveMark = RemoteCommands.modifyDevice(Packet.encodeDeviceInfo(airConfig));
			
				
			}
					
					}
				
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 comes from the area row; the chosen area is only copied into the config here
		// and reaches storage after a successful save reply.
		if(requestCode == 1){
			if(data != null){
				areaInfo = (AreaItem)data.getSerializableExtra(AreaSelectionPage.extraSelectedArea);
				int floor = areaInfo.getFloorId();
				// Floor 0 reads "B1层" plus the area name; floor 3 reads "3层" plus the name.
				if(floor == 0){
					areaNameTv.setText("B1层" + areaInfo.getAreaName());
				}else{
					areaNameTv.setText(floor +"层" + areaInfo.getAreaName());
				}
				if(conOrAirType.equals("con")){
					converterConfig.setFloodId(areaInfo.getFloorId());
					converterConfig.setRoomId(areaInfo.getAreaId());
				}else if(conOrAirType.equals("air_con")){
					airConfig.setFloodId(areaInfo.getFloorId());
					airConfig.setRoomId(areaInfo.getAreaId());
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.device_name_layout:
				deviceNamePopup.showAtLocation(deviceNameTv, Gravity.CENTER, 0, 0);
				  break;
			case R.id.area_layout:
				Intent it = new Intent(this, AreaSelectionPage_N.class);
				it.setAction(AreaSelectionPage_N.ACTION_SELECT_AREA);
				it.putExtra("ACTION_STARTTYPE", "0");
				startActivityForResult(it, 1);
				break;
			case R.id.update_layout:
				
			// A null deviceVersion means no version reply has arrived, so the tip is shown and no
			// upgrade is sent.
			if(deviceVersion == null || deviceVersion.equals(serverVersion)){
					TipToaster.showTip(this, R.string.socket_already_latest);
					break;
				}
			// Any type other than "con" falls through to airConfig's id.
			upgradeMark = RemoteCommands.updateDevice(conOrAirType.equals("con") ? converterConfig.getId() : airConfig.getId());
				break;
			case R.id.delete_bt:
				String id = "";
				int type = 0;
				if(conOrAirType.equals("con")){
					id = converterConfig.getId();
					type=converterConfig.getType();
					
				}else if(conOrAirType.equals("air_con")){
					id = airConfig.getId();
					type=airConfig.getType();
				}
				// Only the remote removal is sent here; local rows are deleted when the matching
				// reply arrives.
				deleteMark = RemoteCommands.removeDevice(id,type);
				break;
        default:
                break;
		}
	}
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.converter_setting_page);
		
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setActionListener(this);
		
		//界面元素
		deviceNameTv = (TextView)findViewById(R.id.device_name) ;
		areaNameTv = (TextView)findViewById(R.id.area_name);
		communicationTv = (TextView)findViewById(R.id.communication_tv);
		versionTv = (TextView)findViewById(R.id.version_tv);
		setVersionTv=(TextView)findViewById(R.id.set_version_tv);
		updateTv = (TextView)findViewById(R.id.update_tv);
		line1View = findViewById(R.id.line1);
		line6Tv=(TextView)findViewById(R.id.line6);
        line5Tv=(TextView)findViewById(R.id.line5);
		line2View = findViewById(R.id.line2);
		deleteButton = findViewById(R.id.delete_bt);
		
		Intent it = getIntent();
		conOrAirType = it.getStringExtra("CON_OR_AIR_SET");
		configOrDevice = it.getStringExtra("CONFIG_OR_DEVICE");
		
		if(configOrDevice.equals("config")){
			deleteButton.setVisibility(View.GONE);
		}else{
			deleteButton.setVisibility(View.VISIBLE);
		}
	
		if(conOrAirType.equals("con")){
			actionBarHolder.setTitle("协议转换器设置");
			converterConfig = (Converter2)it.getSerializableExtra("EXTRA_RESULT_STRING");
			// Only type 28 (con) or 41 (air_con) queries update state on open; the reply then
			// triggers the version query.
			if(converterConfig.getType()==28){
				stateQueryMark = RemoteCommands.getDeviceUpdating(converterConfig.getId());
			}
		}
		else if(conOrAirType.equals("air_con")){
			actionBarHolder.setTitle("空调适配器设置");
  			airConfig = (Converter)it.getSerializableExtra("EXTRA_RESULT_STRING");
  			if(airConfig.getType() ==41){
  				stateQueryMark = RemoteCommands.getDeviceUpdating(airConfig.getId());
  			}
		}
		
		// The progress indicator opened here is hidden by the first reply with result code 0.
		if((conOrAirType.equals("con") && converterConfig.getType()==28)
				|| (conOrAirType.equals("air_con") && airConfig.getType()==41)){
			showProgress(true);
		}
		
		deviceNameLayout = (LinearLayout)findViewById(R.id.device_name_layout);
		areaLayout = (LinearLayout)findViewById(R.id.area_layout);
		communicationLayout = (LinearLayout)findViewById(R.id.communication_layout);
		updateLayout = (LinearLayout)findViewById(R.id.update_layout);
		versionLayout = (LinearLayout)findViewById(R.id.version_layout);
		setVersionLayout = (LinearLayout)findViewById(R.id.set_veision);
		deviceNameLayout.setOnClickListener(this);
		areaLayout.setOnClickListener(this);
		communicationLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		//提示更新进度      
		confirmPopup = new UpdateProgressPopup(this);
		confirmPopup.setOnDismissListener(this);
		
		//设置设备名称的弹出面板
		deviceNamePopup = new NameEditPopup(this, popupActionListener);
		deviceNamePopup.setTitleText(getResources().getString(R.string.wallsocket_configure_name));
		
		if(conOrAirType.equals("con")){
			if(converterConfig != null){
				int floorid = converterConfig.getFloodId();
				deviceNameTv.setText(converterConfig.getName());
				AreaInfo info = AreaDao.getInstance().getArea(converterConfig.getRoomId(),floorid);
				if(info != null){
					if(floorid == 0){
						areaNameTv.setText("B1层" + info.getName());
					}else{
						areaNameTv.setText(floorid + "层" + info.getName());
					}
				}
			}
			
			
			// Types 28 and 41 hide the communication and version rows and keep the set-version
			// row; other types do the reverse and label communication as gateway.
			if(converterConfig.getType() == 28){
				communicationLayout.setVisibility(View.GONE);
				versionLayout.setVisibility(View.GONE);
				line1View.setVisibility(View.GONE);
				line2View.setVisibility(View.GONE);
			  }else{ 
				  setVersionLayout.setVisibility(View.GONE);
				  line5Tv.setVisibility(View.GONE);
  			communicationTv.setText("网关");
  			// Type 29 shows "zigbee"; any other non-28 type shows wired.
  			if(converterConfig.getType() == 29){
  				versionTv.setText("zigbee");
  			}else{  
  				versionTv.setText("有线");
  			}
  			
  		}
			}
		else if(conOrAirType.equals("air_con")){
			if(airConfig != null){
				int floorid = airConfig.getFloodId();
				deviceNameTv.setText(airConfig.getName());
				
				AreaInfo info = AreaDao.getInstance().getArea(airConfig.getRoomId(),floorid);
				if(info != null){
					if(floorid == 0){
						areaNameTv.setText("B1层" + info.getName());
					}else{
						areaNameTv.setText(floorid + "层" + info.getName());
					}
				}
				
			}
			if(airConfig.getType() ==41){
				communicationLayout.setVisibility(View.GONE);
				versionLayout.setVisibility(View.GONE);
				line1View.setVisibility(View.GONE);
				line2View.setVisibility(View.GONE);
			}else{
				setVersionLayout.setVisibility(View.GONE);
				line5Tv.setVisibility(View.GONE);
				communicationTv.setText("网关");
			}
			}
		}
		

	@Override
	public void onDismiss() {
		// Dismissing the popup by any other path, for example during an upgrade, closes the page.
		if(finishOnDismiss){
		finish();
		}else{
			finishOnDismiss=true;
		}
		
	}

	@Override
	protected void onDestroy() {
		// Stops the polling timer and pending timeout so neither runs after the activity is gone.
		if(pollTimer != null){
			pollTimer.cancel();
			pollTimer = null;
		}
		timeoutHandler.removeMessages(0);
		super.onDestroy();
	}
}
