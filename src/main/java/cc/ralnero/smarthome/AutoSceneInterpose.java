/*
 * Edits an automatic scene: a trigger condition (an air box sensor reading, a clock time or a home
 * distance), an optional active time window with weekday repeat, and a task list. onCreate reads
 * the action extra (0 creates, 1 edits) and the cached device list, then initBroadcast builds the
 * screen and, when editing, fills it from the AutoScene in the intent. Child pages report back
 * through onActivityResult, and each result code writes into the shared `detail` object and the
 * views. createObserver sends an add or update through RemoteCommands and keeps the returned mark.
 * onHandlerMessage matches replies to those marks and, for distance scenes, refreshes
 * AppContext.cachedList before finishing.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.SceneListAdapter;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AutoScene;
import cc.ralnero.ijia2.model.DeviceItem2;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.request.Weekday;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.service.LocationSvc;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoSceneInterpose extends BaseActivity implements View.OnClickListener, PageActionListener 
{
	/**
	 * Filled Sunday first by initBroadcast.
	 */
	public ArrayList weekdays;
	/**
	 * Remote devices from HomeCache, or null when the cache has none; used to turn a scene's
	 * device id into a display name.
	 */
	List deviceList;
	LinearLayout secondLayout;
	
	private ListView listView;
	private ImageView timeIcon;
	
	private Intent intent;
	/**
	 * 0 when creating a scene, 1 when editing one; read from EXTRA_ACTION, defaulting to 0.
	 */
	private int action;
	AlertDialog choiceDialog;

	private LinearLayout conditionLayout;
	private LinearLayout taskLayout;	
	private LinearLayout firstLayout;
	
	private TextView sceneNameView;
	private TextView subtitleView;
	
	TextView deviceView;
	TextView timeView;

	String closeTime;
	private String conditionText;
	
	String startTime;
	TextView repeatView;
	/**
	 * Decimal text of the repeat bitmask; it is parsed with Integer.parseInt before being stored
	 * in detail.
	 */
	String repeatFlag;
	
	private String sceneName;
	private ArrayList conditionList;
	private int scenarioId;
	
	/**
	 * Names in the same order as deviceList, offered by the device chooser.
	 */
	private String[] deviceNames;
	
	int state = 0;
	
	/**
	 * Gates the task page in onClick. It is true when editing, after a time, distance or clock
	 * result, or after a sensor condition once a device id is set.
	 */
	boolean changed = false;
	/**
	 * Condition type: 1 to 7 are air box readings, 8 is a clock time and 9 is home distance, as
	 * the switches below treat them.
	 */
	private int sceneType = 0;
	String deviceId;
	
	/**
	 * createObserver sends a request only when this is true or the task list is non-empty; it is
	 * cleared when a request is built and set again on a server error.
	 */
	private boolean needSave = false;
	
	// Mark	
	private long addRequestMark;
	/**
	 * Ids returned by RemoteCommands for the update and distance-list requests; onHandlerMessage
	 * compares each reply's EXTRA_MARK with them and with addRequestMark.
	 */
	private long modifyRequestMark;
	private long queryMark;
	
	private boolean requestDone = true;
	
	private SceneListAdapter adapter;
	/**
	 * Scene under construction; replaced by the intent's AutoScene when editing, and every result
	 * handler writes into it.
	 */
	AutoScene detail;
	
	/**
	 * Single-choice list with nothing preselected (-1); the selection is handled by
	 * AutoSceneInterposeItemDialogListener, and the shown dialog is kept in choiceDialog.
	 */
	private void showDeviceChoice(String[] deviceNames) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("请选择需要的空气盒子");
		builder.setSingleChoiceItems(deviceNames, -1, new AutoSceneInterposeItemDialogListener(this));
		choiceDialog = builder.show();
	}
	
	/**
	 * Reads the binary repeat string from its last character to its first, so the lowest bit maps
	 * to text[0]. For "101", i=3 gives '1' and text[0], i=2 gives '0' and is skipped, and i=1
	 * gives '1' and text[2]. Each selected day is prefixed with two spaces.
	 */
	private String weekdayText(String repeatFlage){
		
		String weekdayText = "";
		
		int switchLength = repeatFlage.length();
		
		String text[] = {"","","","","","",""};
		
		for(int i =switchLength; i >0 ; i--){
			
			int num = Integer.parseInt(repeatFlage.substring(i-1, i));
			
			if(num==1){
				
				weekdayText += "  " + text[switchLength-i];
			}
		}
		
		return weekdayText;
	}
	
	/**
	 * Wires the action bar and views. When editing, it copies id, name and AutoScene from the
	 * intent and renders condition, time window, device and tasks.
	 */
	private void initBroadcast() {
		
		String detailText = null;
		weekdays = new ArrayList();
		
		weekdays.add(Weekday.SUNDAY);
		weekdays.add(Weekday.MONDAY);
		weekdays.add(Weekday.TUESDAY);	
		weekdays.add(Weekday.WEDNESDAY);	
		weekdays.add(Weekday.THURSDAY);
		weekdays.add(Weekday.FRIDAY);
		weekdays.add(Weekday.SATURDAY);
		
		detail = new AutoScene();
		
		if (action == 0) {
			actionBarHolder.setTitle(R.string.switch_scenario_mainname);
		} else if (action == 1) {
			actionBarHolder.setTitle(intent.getStringExtra("EXTRA_TITLE"));
		}
		
		actionBarHolder.setTitle(R.string.switch_scenario_mainname);
		
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		
		actionBarHolder.setRightButton(R.string.save, 0);
		
		actionBarHolder.setActionListener(this);
		
	
		sceneNameView =(TextView) findViewById(R.id.scene_name_no1);
		subtitleView  = (TextView) findViewById(R.id.scene_name_no2);
		subtitleView.setVisibility(View.GONE);
		
		conditionLayout = (LinearLayout) findViewById(R.id.condition_autoscene);
		deviceView = (TextView) findViewById(R.id.scene1_name_no2);
		listView = (ListView) findViewById(R.id.listview);
		timeView = (TextView) findViewById(R.id.time_flag);
		repeatView = (TextView) findViewById(R.id.repeat_flag);
		timeIcon = (ImageView) findViewById(R.id.autoscene_time);
		
		taskLayout = (LinearLayout) findViewById(R.id.condition_task);
		firstLayout =(LinearLayout) findViewById(R.id.no1_layout);
		secondLayout =(LinearLayout) findViewById(R.id.no2_layout);
		
		conditionLayout.setOnClickListener(this);
		timeIcon.setOnClickListener(this);
		taskLayout.setOnClickListener(this);
		deviceView.setOnClickListener(this);
		
		// Editing starts with changed and needSave true, so tasks can be opened and the scene
		// saved without touching anything else.
		if (action==1){
			
			changed = true;
			needSave = true;
			
			scenarioId = intent.getIntExtra("EXTRA_SCENARIO_ID", 0);
			sceneName = intent.getStringExtra("EXTRA_SCENARIO_NAME");
			detail = (AutoScene)intent.getSerializableExtra("EXTRA_SCENARIO_DETAIL");
			
			sceneType = detail.getConditionType();
			// repeatFlag keeps the decimal form while repeatFlagString is binary: a flag of 5
			// gives "101", 127 gives "1111111" and 0 gives "0".
			repeatFlag = detail.getRepeatFlag()+"";
			conditionText = sceneName;
			startTime = detail.getStartTime();
			closeTime = detail.getEndTime();
			String repeatFlagString = Integer.toBinaryString(detail.getRepeatFlag());
			
			int condition = detail.getCondition();
			double conditionValue = detail.getConditionValue();
			// comparison label shown before the condition value
			String unitName = null;
			// Conditions 1 and 2 pick the comparison label placed before the value; other codes
			// leave it null.
			switch(condition){
				
			case 1:unitName = "";break;
			case 2:unitName = "";break;
			
			}
			
			// When editing, the scene name replaces the title set above.
			actionBarHolder.setTitle(sceneName);
			
			firstLayout.setVisibility(View.VISIBLE);
			
			// Builds the condition line from the type. Sensor types show label, comparison and
			// value. Type 4 turns levels 1 to 4 into level text, and type 7 appends "%". Type 8
			// shows the trigger time and hides the time-window icon. Type 9 shows distance with
			// its unit string.
			switch (sceneType) {
			
			case 1:detailText =  getResources().getString(R.string.airbox_temp)+ " "+unitName+conditionValue+"";break;
			case 2:detailText =  getResources().getString(R.string.airbox_humi)+ " "+unitName+conditionValue+"";break;
			case 3:detailText =  getResources().getString(R.string.airbox_chart_lumen)+" "+unitName+conditionValue+"";break;
			case 4:
				
				String voc = null;
				if(conditionValue == 1){voc = "";}
				else if(conditionValue == 2){voc = "";}
				else if(conditionValue == 3){voc = "";}
				else if(conditionValue == 4){voc = "";}
				
				detailText =  getResources().getString(R.string.airbox_voc)+" "+unitName+voc;
				break;
			case 5:detailText =  getResources().getString(R.string.airbox_pm)+" "+unitName+conditionValue+"";break;
			case 6:detailText =  getResources().getString(R.string.airbox_co2)+" "+unitName+conditionValue+"";break;
			case 7:detailText =  getResources().getString(R.string.airbox_o2)+" "+unitName+conditionValue+"%";break;
			case 8:
				detailText =  ""+startTime;
				timeIcon.setVisibility(View.GONE);
				
				String weekdayText = null;
				if(repeatFlagString != null){
				
					// All seven days and no days get fixed texts; any other pattern is spelled out
					// by weekdayText.
					if(repeatFlagString.equals("1111111")){
			
					weekdayText = "";
					}
				
					else if(repeatFlagString.equals("0")){
				
					weekdayText = "";
					}
				
					else {
				
					weekdayText = weekdayText(repeatFlagString);
					}
					}
				
				if(weekdayText != null){
					subtitleView.setVisibility(View.VISIBLE);
					subtitleView.setText(weekdayText);
				}
				
				break;
				
			case 9:
				detailText =  getResources().getString(R.string.switch_home_distance)+" "+unitName+conditionValue+getResources().getString(R.string.switch_selete_kil);
				subtitleView.setVisibility(View.GONE);
				break;	
				
				default: break;	
			}
			
			sceneNameView.setText(detailText);
			
			// repeatFlag was built from getRepeatFlag above, so this writes the same number back.
			detail.setRepeatFlag(Integer.parseInt(repeatFlag));
			
			// Clock scenes skip the window because their start time is the trigger; others show it
			// only when both ends are non-empty.
			if(sceneType != 8){
				
			if(startTime!=null && closeTime!=null && !startTime.equals("") && !closeTime.equals("")){
				
			timeView.setText(startTime + "~" + closeTime);
			
			String weekdayText = null;
			
			if(repeatFlagString != null){
			
				if(repeatFlagString.equals("1111111")){
		
				weekdayText = "";
				}
			
				else if(repeatFlagString.equals("0")){
			
				weekdayText = "";
				}
			
				else {
			
				weekdayText = weekdayText(repeatFlagString);
				}
				}
			
			if(weekdayText != null){
				repeatView.setText(weekdayText);
					}
				}
			}
			
			// Only sensor scenes have a device. The id is matched against the cached list, and the
			// device row appears only if that list is non-empty.
			if(sceneType != 8 && sceneType != 9){
				
				deviceId = detail.getDeviceId();		
				if(deviceId != null && deviceList!= null && deviceList.size()!= 0){
					
					secondLayout.setVisibility(View.VISIBLE);
					Iterator iterator = deviceList.iterator();
					while (iterator.hasNext()) {

						AirboxDevice device = (AirboxDevice) iterator.next();
						if (device.getDeviceId().equals(deviceId)) {
							deviceView.setText(device.getName());
						}
					}
				}
			}
			
			// The task list view appears only when the scene already has tasks.
			conditionList = detail.getScenarios();
			if(conditionList.size()>0){
				
				listView.setVisibility(View.VISIBLE);
				adapter =new SceneListAdapter(AutoSceneInterpose.this, conditionList);
				listView.setAdapter(adapter);
			}	
			
		}
	}
	
	/**
	 * Shown when a time window already exists; the positive button goes to
	 * AutoSceneTimeRangeDialogListener and the negative one to AutoSceneResetDialogListener.
	 */
	private void initHandler() {

		AlertDialog.Builder builder = new AlertDialog.Builder(AutoSceneInterpose.this);
        builder.setTitle(R.string.switch_config_timesetting);
        builder.setPositiveButton("", new AutoSceneTimeRangeDialogListener(this));
        builder.setNegativeButton("", new AutoSceneResetDialogListener(this));
        builder.create().show();
	}
	
	/**
	 * Handles only messages with what == 5 that carry a bundle. Error code 0 is success, and the
	 * mark tells which request the reply answers.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		
		super.onHandlerMessage(msg);
		Bundle bundle = msg.getData();
		
		if (bundle == null) {
			return;
		}
		
		if (msg.what != 5) {
			return;
		}
		
		int errorCode = bundle.getInt("EXTRAR_REMOTE_ERROR_CODE");
		long markId = bundle.getLong("EXTRA_MARK");
		
		if (errorCode == 0) {
			// After an add, distance scenes (condition_type 9) keep the page open and query the
			// distance list; other types close at once.
			if (addRequestMark == markId) {		
			
				requestDone = true;
				String jsonText = bundle.getString("EXTRAR_REMOTE_RECEIVED");
				JSONObject jsonObject ;
				try {
					jsonObject = new JSONObject(jsonText);
					int id = jsonObject.getInt("condition_type");
					TipToaster.showTip(this, R.string.scenario_add_success);
					
					if(id==9){
						
						queryMark = RemoteCommands.getSceneDistanceList();
					}
					
					else{
						
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
							
			} else if (queryMark == markId) {
			
				String jsonText = bundle.getString("EXTRAR_REMOTE_RECEIVED");
				JSONObject jsonObject;
				
				try {
					jsonObject = new JSONObject(jsonText);
					JSONArray jsonArray = jsonObject.getJSONArray("scenes");
					AppContext.cachedList = new ArrayList();
					
					for (int i =0; i<jsonArray.length(); i++){
						
						JSONObject sceneJsonObject = jsonArray.getJSONObject(i);
	
						String scene_name = sceneJsonObject.getString("scene_name");
						int scene_id = sceneJsonObject.getInt("scene_id");
						int condition_type = sceneJsonObject.getInt("condition_type");
						String deviceId = sceneJsonObject.getString("deviceId");
						int repeat_flag = sceneJsonObject.getInt("repeat_flag");
						String start_time = sceneJsonObject.getString("start_time");
						String end_time = sceneJsonObject.getString("end_time");	
						double home_lng = sceneJsonObject.getDouble("home_lng");
						double home_lat = sceneJsonObject.getDouble("home_lat");
						int condition = sceneJsonObject.getInt("condition");
						int state = sceneJsonObject.getInt("state");
						int conditionValue = sceneJsonObject.getInt("conditionValue");
						
						if(start_time.equals("")){
							start_time = "00:00";
						}
						if (end_time.equals("")) {
							end_time = "23:59";
						}
						Boolean location_state = sceneJsonObject.getBoolean("location_state");
						if (state==1) {
							SensorData data = new SensorData(scene_name, state, condition_type, repeat_flag, start_time, end_time, condition, conditionValue, scene_id, location_state, home_lng, home_lat, deviceId);
							AppContext.cachedList.add(data);
						}
					}
					
					if (AppContext.cachedList.size()>0) {
						Intent intent1 = new Intent();
						intent1.setClass(this, LocationSvc.class);
						startService(intent1);
					}
					
					finish();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Also reached after a JSONException, so this reply closes the page whether or not
				// parsing succeeded.
				finish();
			
			}else if(modifyRequestMark == markId){
			
				String jsonText = bundle.getString("EXTRAR_REMOTE_RECEIVED");
				JSONObject jsonObject ;
				try {
					jsonObject = new JSONObject(jsonText);
					int id = jsonObject.getInt("condition_type");
					TipToaster.showTip(this, R.string.scenario_modify_success);
					
					if(id==9){
						
						queryMark = RemoteCommands.getSceneDistanceList();
					}
				
					else{
						
						finish();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					
				}
			}
		} else {
			// On failure needSave is restored so the user can try again; TipToaster turns the code
			// into a message.
			needSave = true;
			TipToaster.handleTipCode(this, errorCode);
		}
		
	}
	
	/**
	 * Closes the page without sending a request.
	 */
	@Override
	public void hideNetworkStatus() {
		
		finish();
	}

	/**
	 * requestDone is cleared just before the test, so the body always runs. A non-empty task list
	 * forces a save. Clock and distance scenes (8, 9) are sent as they are, but sensor scenes need
	 * a non-empty device id or only a tip is shown. needSave is cleared before that device check.
	 * Adding names the scene with conditionText, while updating keeps sceneName and scenarioId.
	 */
	@Override
	public void createObserver() {
		requestDone = false;
		if (!requestDone) {
			if (conditionList!=null && conditionList.size()>0) {
				needSave = true;
			}
			if (needSave) {
				switch (action) {
				case 0:
					
					needSave = false;
					if (detail.getConditionType()==8||detail.getConditionType()==9) {
						addRequestMark = RemoteCommands.addScenario(conditionText, 2, null, null, detail);
					}else {
						if (detail.getDeviceId()!=null&&detail.getDeviceId().length()>0) {
							addRequestMark = RemoteCommands.addScenario(conditionText, 2, null, null, detail);
						} else {
							TipToaster.showTip(this, R.string.scenario_add_fail_no);
						}
					}
					
					break;

				case 1:
					
					needSave = false;
					if (detail.getConditionType()==8||detail.getConditionType()==9) {
						modifyRequestMark = RemoteCommands.updateScenario(scenarioId, sceneName, null, null, 2, detail);
					}else {
						if (detail.getDeviceId()!=null&&detail.getDeviceId().length()>0) {
							modifyRequestMark = RemoteCommands.updateScenario(scenarioId, sceneName, null, null, 2, detail);
						} else {
							TipToaster.showTip(this, R.string.scenario_add_fail_no);
						}
					}
					
					break;

				default: break;
				}
			} else {
				TipToaster.showTip(this, R.string.scenario_add_fail_no);
			}
		}
	}
	
	/**
	 * Dispatches on resultCode, not requestCode: every child page is started with request 8 and
	 * reports its kind through the result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		
		// Sensor condition: the shown text is title, comparison, value and unit. For example, a
		// valueInput of "26" becomes a conditionValue of 26.0. The comparison maps to 1 or 2,
		// defaulting to 1.
		case 1:
			
			String value = data.getStringExtra("EXTRA_CONDITION");	
			
			String valueInput = data.getStringExtra("EXTRA_CONDITIONVALUE");
			
			sceneType = data.getIntExtra("EXTRA_TYPE", 0);
			
			secondLayout.setVisibility(View.VISIBLE);
			firstLayout.setVisibility(View.VISIBLE);
			
			subtitleView.setVisibility(View.GONE);
			
			int title = data.getIntExtra("EXTRA_TITLE", 0);
			
			String unit = data.getStringExtra("EXTRA_UNIT");
			
			conditionText = getResources().getString(title) + " "+value + valueInput + unit;
			
			// For type 4 the returned level text becomes a number from 1 to 4 so
			// Double.parseDouble below can read it.
			if(sceneType == 4){
				
				if(valueInput.equals("")){valueInput = "1";}
				else if(valueInput.equals("")){valueInput = "2";}
				else if(valueInput.equals("")){valueInput = "3";}
				else if(valueInput.equals("")){valueInput = "4";}
			}
			
			timeIcon.setVisibility(View.VISIBLE);
			
			sceneNameView.setText(conditionText);
			
			int condition;
			if (value.equals("")) {
				condition = 1;
			} else if (value.equals("")) {
				condition = 2;
			} else {
				condition = 1;
			}
			// A sensor condition counts as complete only once a device is chosen, which unlocks
			// the task page.
			if (detail.getDeviceId()!=null&&detail.getDeviceId().length()>0) {
				changed = true;
			} else {
				changed = false;
			}
			detail.setCondition(condition);
			detail.setConditionValue(Double.parseDouble(valueInput));
			detail.setSceneName(conditionText);
			
			break;
	
		// Task list from ScenarioConfigPage; it marks the scene for saving and is stored in
		// detail.
		case 2:
			
			needSave = true;
			
			conditionList = (ArrayList)data.getSerializableExtra("EXTRA_LIST");
			listView.setVisibility(View.VISIBLE);
			adapter =new SceneListAdapter(AutoSceneInterpose.this, conditionList);
			listView.setAdapter(adapter);
			detail.setScenarios(conditionList);
			break;
			
		// Time window: EXTRA_COUNT is the decimal repeat bitmask and EXTRA_COUNT_STRING its
		// display text.
		case 3:
			
			changed = true;
			timeView.setVisibility(View.VISIBLE);
			startTime = data.getStringExtra("EXTRA_OPENTIME");
			closeTime = data.getStringExtra("EXTRA_CLOSETIME");
			repeatFlag = data.getStringExtra("EXTRA_COUNT");
			String repeatFlagString = data.getStringExtra("EXTRA_COUNT_STRING");
			timeIcon.setVisibility(View.VISIBLE);
			firstLayout.setVisibility(View.VISIBLE);
			timeView.setText(startTime + "~" + closeTime);
			repeatView.setText(repeatFlagString);
			
			detail.setStartTime(startTime);
			detail.setEndTime(closeTime);
			
			detail.setRepeatFlag(Integer.parseInt(repeatFlag));
			break;
			
		// Distance condition: the members list holds a single entry for the current user (country
		// id and user id), and the device id is cleared because distance scenes use no device.
		case 4:
			
			changed = true;
			String value1 = data.getStringExtra("EXTRA_CONDITION");
			
			String valueInput1 = data.getStringExtra("EXTRA_CONDITIONVALUE");
			
			repeatFlag = data.getStringExtra("EXTRA_REPEAT_FLAG");
			
			data.getStringExtra("");
			
			int condition1;
			if (value1.equals("")) {
				condition1 = 1;
			} else if (value1.equals("")) {
				condition1 = 2;
			} else {
				condition1 = 1;
			}
			
			conditionText = getResources().getString(R.string.switch_home_distance) + value1 + valueInput1;
			detail.setCondition(condition1);
			detail.setConditionValue(Double.parseDouble(valueInput1));
			detail.setSceneName(conditionText);
			
			ArrayList members = new ArrayList();
			String userId = Preferences.getCurrentUser();
			DeviceItem2 deviceItem = new DeviceItem2(Preferences.getCountryId(userId), userId);
			members.add(deviceItem);
			
			detail.setMembers(members);
			detail.setDeviceId("");
			detail.setCondition1(1);
			
			sceneType = 9;
			timeIcon.setVisibility(View.VISIBLE);
			subtitleView.setVisibility(View.GONE);
			firstLayout.setVisibility(View.VISIBLE);
			secondLayout.setVisibility(View.GONE);
			sceneNameView.setText(getResources().getString(R.string.switch_home_distance) + value1 + valueInput1 + getResources().getString(R.string.switch_selete_kil));
			break;
			
		// Clock condition: the device is dropped and the window views hidden, because the chosen
		// time and repeat days are themselves the trigger.
		case 8:
			
			changed = true;
			String startTime2 = data.getStringExtra("EXTRA_TIME");
			repeatFlag = data.getStringExtra("EXTRA_REPEAT_FLAG");
			String repeatFlagString1 = data.getStringExtra("");
			
			timeIcon.setVisibility(View.GONE);
			conditionText = startTime2+ "";
			
			secondLayout.setVisibility(View.GONE);
			sceneNameView.setText(conditionText);
			secondLayout.setVisibility(View.GONE);
			deviceId = null;
			timeView.setVisibility(View.GONE);
			repeatView.setVisibility(View.GONE);
			sceneType = 8;
			firstLayout.setVisibility(View.VISIBLE);
			subtitleView.setVisibility(View.VISIBLE);
			subtitleView.setText(repeatFlagString1);
			
			detail.setDeviceId("");
			detail.setRepeatFlag(Integer.parseInt(repeatFlag));
			detail.setStartTime(startTime2);
			detail.setSceneName(conditionText);
			
			break;
		
		}
		// Runs after every result code, even unmatched ones, marking the scene state 1 and syncing
		// its type with sceneType.
		detail.setState(1);
		detail.setConditionType(sceneType);
	}
	
	@Override
	public void onClick(View v) {
		
		int viewId = v.getId();
	
		switch (viewId) {
		
		case R.id.condition_autoscene:
			
			Intent intent = new Intent(this, AutoSceneCondition.class);			
			startActivityForResult(intent, 8);			
			break;
			
		// Calendar field 12 is MINUTE. With no window yet, the timer page opens prefilled 2 to 7
		// minutes ahead: at 10:58 that is 11:00 to 11:05. Otherwise a dialog offers changing or
		// resetting the window.
		case R.id.autoscene_time:
					
			if (startTime == null && closeTime == null && repeatFlag == null) {
				Calendar c = Calendar.getInstance();
				c.add(12, 2);
				Date openDate = c.getTime();
				c.add(12, 5);
				Date endDate = c.getTime();
				TimerSetting timerSetting = new TimerSetting(-1, openDate.getHours(), openDate.getMinutes(), true, endDate.getHours(), endDate.getMinutes(), true, 0,true);
				TimerItem timerItem = new TimerItem(timerSetting);				
				Intent itet = new Intent(this, AutoSceneTimerPage.class);
				itet.putExtra("EXTRA_SOCKET", timerItem);
				startActivityForResult(itet, 8);
				
			} else {
				
				initHandler();
				
			}

			break;
			
		case R.id.scene1_name_no2:
			
			if (deviceNames!=null && deviceNames.length>0) {
				showDeviceChoice(deviceNames);
			} else {
				TipToaster.showTip(this, R.string.switch_device_list_tool);
			}
			break;
			
		// The task page opens only once a condition is complete. Editing passes action 3 with the
		// current list; creating passes action 2 and adds the list only if it is non-empty.
		case R.id.condition_task:
			
			if (changed) {
				Intent intents = new Intent(this, ScenarioConfigPage.class);
				
				if (action == 1) {
					intents.putExtra("EXTRA_ACTION", 3);
					intents.putExtra("EXTRA_LIST", conditionList);
					intents.putExtra("EXTRA_STARY_TYPE", 0);
				} else if (action == 0) {
					intents.putExtra("EXTRA_ACTION", 2);
					if (conditionList!= null && conditionList.size()>0) {
						intents.putExtra("EXTRA_LIST", conditionList);
						intents.putExtra("EXTRA_STARY_TYPE", 0);
					}
					
				}
				startActivityForResult(intents, 8);
				
			} else {
				TipToaster.showTip(this, R.string.scenario_add_fail_no);
			}
			break;
			
		default: break;
		
		}
	}
	
	/**
	 * intent, action and deviceList must be set before initBroadcast, which reads them to fill an
	 * edited scene. deviceNames follows the cache's iteration order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_scene_interpose);
		intent = getIntent();
		action = intent.getIntExtra("EXTRA_ACTION", 0);
		HomeCache cache = HomeCache.getInstance();
		if (cache.hasRemotes()) {
			deviceList = cache.getRemotes();
			deviceNames = new String[deviceList.size()];
			int index = 0;
			Iterator iterator = deviceList.iterator();
			while (iterator.hasNext()) {
				AirboxDevice device = (AirboxDevice) iterator.next();
				deviceNames[index] = device.getName();
				index++;
			}
		}		
		initBroadcast();
	}
	
}
