/*
 * Turns scene-detail responses into model objects and builds the matching detail request.
 * parseSceneInfo reads the response header and, by scene_type, hands the nested scene object to
 * parseSceneActions (type 1, a list of Scenario) or parseSceneDetail (type 2, an AutoScene with
 * trigger fields plus its own Scenario list). Both action parsers walk numbered entries "1", "2",
 * … and map each action_type to an actions map and an icon. They consult the local ControllerDao,
 * ConverterDao, AirConverterDao and PortDao tables and the CodeCodec, ExtCodeCodec and FrameCodec
 * decoders. On a JSON error parseSceneDetail returns null, while parseSceneActions keeps the
 * entries parsed so far.
 */
package cc.ralnero.ijia2.request;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.codec.CodeCodec;
import cc.ralnero.ijia2.codec.ExtCodeCodec;
import cc.ralnero.ijia2.codec.FrameCodec;
import cc.ralnero.ijia2.codec.StringUtil;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.db.PortDao;
import cc.ralnero.ijia2.db.PortDevice;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.AutoScene;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.DeviceItem2;
import cc.ralnero.ijia2.model.Scenario;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneParser {

	/**
	 * Unlike the parsers below, this lets JSONException reach the caller when scene_id is absent
	 * or not numeric.
	 */
	public static int parseSceneId(JSONObject json) throws JSONException {
		return json.getInt("scene_id");
	}

	/**
	 * DeviceInfo fields are reused generically: index holds errcode, title the scene name, floorId
	 * the scene_type, deviceId the icon name, and items or location the parsed body. Any
	 * JSONException is swallowed, so the caller gets whichever fields were set before the failure.
	 */
	public static DeviceInfo parseSceneInfo(String json) {
		DeviceInfo info = new DeviceInfo();
		try {
			JSONObject jobj = new JSONObject(json);
			JSONObject sub = null;
			info.index = jobj.getInt("errcode");
			// Only errcode 0 leads to reading the body; any other value returns with just index
			// set by this method.
			if(info.index==0){
				info.title = jobj.getString("scene_name");
				int type = jobj.getInt("scene_type");
				sub = jobj.getJSONObject("scene");
				info.floorId = type;
				// scene_type values other than 1 and 2 record the type in floorId but parse no
				// body.
				switch (type) {
				case 1:
					String scene_icon = jobj.getString("scene_icon");
					// An empty scene_icon becomes the name enviro_default; a non-empty one is
					// passed through unchanged.
					info.deviceId = scene_icon.length()==0?"enviro_default":scene_icon;
					info.items = parseSceneActions(sub);
					break;
				case 2:
					info.location = parseSceneDetail(sub);
					break;
				}
			}
		} catch (JSONException e) {
		}
		return info;
	}

	/**
	 * The JSON carries scene id, type and the StringUtil.defaultCode() link token, sent under
	 * OP_SCENARIO_DETAIL and kept as the packet extra.
	 */
	public static Packet buildSceneDetailRequest(int sceneId, int sceneType) throws JSONException {
		JSONObject json = SceneParser.buildSceneDetailJson(sceneId, sceneType);
		int[] body = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_SCENARIO_DETAIL, body);
		packet.setExtra(json);
		return packet;
	}

	/**
	 * Builds the AutoScene for scene_type 2. Every field read here is required: a missing one
	 * raises JSONException, which the catch turns into a null result, so the caller gets null
	 * rather than a partly filled AutoScene.
	 */
	private static AutoScene parseSceneDetail(JSONObject json) {
		AutoScene location = null;
		try {
			location = new AutoScene();
			
			String deviceId = json.getString("deviceId");
			int sceneState = json.getInt("state");
			int conditionType = json.getInt("condition_type");
			int repeatFlag = json.getInt("repeat_flag");
			String start_time = json.getString("start_time");
			String end_time = json.getString("end_time");
	        int condition_memebs = json.getInt("conditionMebs");	
	        
	        // Each member becomes a DeviceItem2 of country_id and account, in array order; an
	        // empty array gives an empty list.
	        JSONArray array = json.getJSONArray("memebers");
	        
			List<DeviceItem2> array2=new ArrayList<DeviceItem2>();
			
			for(int i= 0; i < array.length(); i++){
				JSONObject item = array.getJSONObject(i);
				array2.add(new DeviceItem2(item.getString("country_id"), item.getString("account")));
				
			}

			int condition = json.getInt("condition");
			// Read as a double, so integer JSON values are accepted as well.
			double condition_value = json.getDouble("conditionValue");
			JSONObject scene = json.getJSONObject("scene");
			
			location.setCondition(condition);
	        location.setConditionValue(condition_value);
			
			location.setDeviceId(deviceId);
			location.setState(sceneState);
			location.setConditionType(conditionType);
			location.setRepeatFlag(repeatFlag);
			location.setStartTime(start_time);
			location.setEndTime(end_time);
			location.setCondition1(condition_memebs);
			location.setMembers(array2);
			
			ArrayList<Scenario> scenarioList = new ArrayList<Scenario>();
			Iterator<String> scenarios = scene.keys();
			// The key iterator only counts entries; each entry is fetched by the running index 1,
			// 2, 3, …, so the scene object must use consecutive numeric keys from "1". With keys
			// {"1","2"} both are read; with {"1","3"} the second lookup of "2" throws and the
			// whole AutoScene becomes null.
			int index = 1;
			while(scenarios.hasNext()){
				scenarios.next();
				JSONObject sub = scene.getJSONObject(Integer.toString(index));
				HashMap<String, Object> actions = new HashMap<String, Object>();
				JSONObject action_code = sub.getJSONObject("action");
				String cname = sub.getString("name");
				// An empty name becomes the localized no_such_action text; the action_type 1
				// branch may later replace it with a port name.
				if (StringUtil.isNullOrEmpty(cname)) {
					cname = AppContext.getInstance().getString(R.string.no_such_action);
				}
				int action_type = sub.getInt("action_type");
				// The light icon and device type 999 are per-entry defaults; types that read no
				// device_type, such as 9, keep 999.
				int ioc = R.drawable.scene_sdevice_light;
				// delay_time is read and discarded, so an entry without it still throws and fails
				// the whole parse.
				sub.getInt("delay_time");
				int actionDeviceType = 999;
				// Types 8 and 13 copy every key of the action object into actions as an int, so
				// each of those values must be numeric.
				if (action_type == 8) {
					actionDeviceType = sub.getInt("device_type");
					String key = null;
					Iterator<String> keys = action_code.keys();
					switch (actionDeviceType) {
					case 1:
						ioc = R.drawable.scene_sdevice_light;
						break;
					case 2:
						ioc = R.drawable.scene_sdevice_curtain;
						break;
					default:
						ioc = R.drawable.scene_sdevice_light;
						break;
					}
					while (keys.hasNext()) {
						key = keys.next();
						actions.put(key, action_code.getInt(key));// device_id,action_code
					}
				} else if (action_type == 13) {
					actionDeviceType = sub.getInt("device_type");
					ioc = R.drawable.scene_sdevice_light;
					String key = null;
					Iterator<String> keys = action_code.keys();
					while (keys.hasNext()) {
						key = keys.next();
						actions.put(key, action_code.getInt(key));// device_id,action_code
					}
				} else if (action_type == 1) {
					int device_type = sub.getInt("device_type");
					switch (device_type) {
					case 1:
						ioc = R.drawable.scene_sdevice_light;
						break;
					case 2:
						ioc = R.drawable.scene_sdevice_curtain;
						break;
					default:
						ioc = R.drawable.scene_sdevice_socket;

						break;
					}
					String actionDeviceId = action_code.getString("deviceId");
					// Tests the raw name field, not cname, which may already hold the fallback
					// text. The device id is split into all but its last character and that last
					// character for the port lookup: "abc12" queries ("abc1", "2").
					if (StringUtil.isNullOrEmpty(sub.getString("name"))) {
						String body = actionDeviceId.substring(0, actionDeviceId.length() - 1);
						String tail = actionDeviceId.substring(actionDeviceId.length() - 1, actionDeviceId.length());
						PortDevice port = PortDao.getInstance().queryPort(body, tail);
						if (port != null) {
							cname = port.getPortName();
						}
					}
					actionDeviceType = sub.getInt("device_type");
					actions.put(actionDeviceId, action_code.getInt("action_code"));// device_id,action_code
					
				} else if (action_type == 7) {
					actionDeviceType = sub.getInt("device_type");
					actions.put(action_code.getString("deviceId"), action_code.getInt("action_code"));// scenes
					ioc = R.drawable.scene_sdevice_scene;
				} else if (action_type == 9) {
					// Type 9 stores its delay under the fixed key sceneDelayTime instead of a
					// device id.
					actions.put("sceneDelayTime", action_code.getInt("sceneDelayTime"));
					ioc = R.drawable.scene_sdevice_time;
				} else if (action_type == 10) {//模拟遥控器的自定义
					String actionDeviceId = action_code.getString("deviceId");
					int buttonId = action_code.getInt("buttonId");
					actionDeviceType = sub.getInt("device_type");
					// The remote type comes from the local controller table; for remote type 4 the
					// value is a Controller built from id, button name and type without the
					// buttonId, otherwise just the int buttonId.
					int remoteType = ControllerDao.getInstance().getRemoteType(actionDeviceId);
					if(remoteType == 4){
						String buttonName = action_code.getString("buttonName");
						actions.put(actionDeviceId,new Controller(actionDeviceId, buttonName, remoteType));
						ioc = R.drawable.scene_sdevice_romte;
					}else{
						actions.put(actionDeviceId, buttonId);
						ioc = R.drawable.scene_sdevice_romte;
					}
					
					
				} else if (action_type == 11) {
					String actionDeviceId = action_code.getString("deviceId");
					int temperature = action_code.getInt("temperature");
					actionDeviceType = sub.getInt("device_type");
					int mode = action_code.getInt("mode");
					int state2 = action_code.getInt("state");
					int windDirect = action_code.getInt("windDirect");
					int windSpeed = action_code.getInt("windSpeed");
					// Arguments are passed in the order mode, windDirect, state, temperature,
					// windSpeed, device id.
					actions.put(actionDeviceId, new AirControlState(mode, windDirect, state2, temperature, windSpeed, actionDeviceId));
					ioc = R.drawable.scene_sdevice_romte;
				} else if (action_type == 12) {
					actionDeviceType = sub.getInt("device_type");
					String actionDeviceId = action_code.getString("deviceId");
					String code =  action_code.getString("code");
					// Type 12 decodes code by remote type and the converter's port count. Ports 1,
					// 3, 4, 5 use decodeShortCode for remote type 7 and decodeExtCode for 6, port
					// 2 uses FrameCodec.parseConfig, and any other port stores a fixed
					// AirControlState(0, 0, 1, 26, 1, id). A missing controller or converter, or
					// another remote type, stores no action and only sets the light icon.
					Controller controller =  ControllerDao.getInstance().findByDeviceId(actionDeviceId);
					if(controller!=null){
						Converter2 converter2 = ConverterDao.getInstance().findByDeviceId(controller.getParentId());
						if(converter2!=null){
							int port =converter2.getPortCount();
							if(controller.getRemoteType()==7){
								if(port==1||port==3||port==4||port==5){
									AirControlState state = CodeCodec.decodeShortCode(code);
									state.setDeviceId(actionDeviceId);
									actions.put(actionDeviceId, state);
									ioc = R.drawable.controll_wind_scene;
								}else if(port==2){
									AirControlState state = FrameCodec.parseConfig(code);
									state.setDeviceId(actionDeviceId);
									actions.put(actionDeviceId, state);
									ioc = R.drawable.controll_wind_scene;
								}else{
									actions.put(actionDeviceId, new AirControlState(0, 0, 1, 26, 1, actionDeviceId));
									ioc = R.drawable.controll_wind_scene;
								}
							}else if(controller.getRemoteType() == 6){
								if(port==1||port==3||port==4||port==5){
									AirControlState state = ExtCodeCodec.decodeExtCode(code);
									state.setDeviceId(actionDeviceId);
									actions.put(actionDeviceId,state);
									ioc = R.drawable.controll_air_scene;
								}else if(port==2){
									AirControlState state = FrameCodec.parseConfig(code);
									state.setDeviceId(actionDeviceId);
									actions.put(actionDeviceId, state);
									ioc = R.drawable.controll_air_scene;
								}else{
									actions.put(actionDeviceId, new AirControlState(0, 0, 1, 26, 1, actionDeviceId));
									ioc = R.drawable.controll_air_scene;
								}
							}else{
								ioc = R.drawable.scene_sdevice_light;
							}
							
						}else{
							ioc = R.drawable.scene_sdevice_light;
						}
					}else{
						ioc = R.drawable.scene_sdevice_light;
					}
				} else if (action_type == 15) {
					actionDeviceType = sub.getInt("device_type");
					String actionDeviceId = action_code.getString("deviceId");
					String code =  action_code.getString("code");
					// Type 15 looks up the parent in AirConverterDao and branches on its serial
					// port instead. Ports 1 to 5 decode with decodeShortCode for remote type 7 and
					// decodeLongCode for 6; other ports get the same fixed state as type 12.
					Controller controller =  ControllerDao.getInstance().findByDeviceId(actionDeviceId);
					if(controller!=null){
						Converter converter = AirConverterDao.getInstance().findByDeviceId(controller.getParentId());
						if(converter!=null){
							int serialPort = converter.getSerialPort();
							if(controller.getRemoteType()==7){
								if( serialPort==1|| serialPort==3|| serialPort==4|| serialPort==5 || serialPort==2){
									AirControlState state = CodeCodec.decodeShortCode(code);
									state.setDeviceId(actionDeviceId);
									actions.put(actionDeviceId, state);
									ioc = R.drawable.controll_wind_scene;
								}else{
									actions.put(actionDeviceId, new AirControlState(0, 0, 1, 26, 1, actionDeviceId));
									ioc = R.drawable.controll_wind_scene;
								}
							}else if(controller.getRemoteType() == 6){
								if( serialPort==1|| serialPort==3|| serialPort==4|| serialPort==5 || serialPort==2){
									AirControlState state = CodeCodec.decodeLongCode(code);
									state.setDeviceId(actionDeviceId);
									actions.put(actionDeviceId,state);
									ioc = R.drawable.controll_air_scene;
								}else{
									actions.put(actionDeviceId, new AirControlState(0, 0, 1, 26, 1, actionDeviceId));
									ioc = R.drawable.controll_air_scene;
								}
							}else{
								ioc = R.drawable.scene_sdevice_light;
							}
						}else{
							ioc = R.drawable.scene_sdevice_light;
						}
					}else{
						ioc = R.drawable.scene_sdevice_light;
					}
				}
				// One Scenario per entry, in index order; the device type is stored as its decimal
				// string, so 999 becomes "999".
				Scenario scenario = new Scenario();
				scenario.setActions(actions);// 动作
				scenario.setIcon(ioc);// 图标
				scenario.setActionType(action_type);
				scenario.setDeviceType(""+actionDeviceType);
				scenario.setName(cname);// 名称
				
				scenarioList.add(scenario);
				index++;
			}
			location.setScenarios(scenarioList);
		} catch (JSONException e) {
			location = null;
		}

		return location;
	}

	/**
	 * The link token comes from StringUtil.defaultCode(), not from a caller-supplied token as in
	 * the distance requests.
	 */
	private static JSONObject buildSceneDetailJson(int sceneId, int sceneType) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("scene_id", sceneId);
		json.put("scene_type", sceneType);
		json.put("link_token", StringUtil.defaultCode());
		return json;
	}

	/**
	 * Builds the Scenario list for scene_type 1 with the same numbered-key walk as
	 * parseSceneDetail. On a JSONException it returns the entries completed so far: for entries
	 * "1" to "3" where "2" lacks action_type, the list holds only entry "1". Its type 10, 12 and
	 * 15 branches differ from parseSceneDetail as noted below.
	 */
	private static ArrayList parseSceneActions(JSONObject scene) {
		ArrayList scenarioList = new ArrayList();
		try {
			Iterator<String> scenarios = scene.keys();
			int index = 1;
			while(scenarios.hasNext()){
				// Icon and device type defaults are set fresh for each entry; types that read no
				// device_type keep 999.
				int ioc = R.drawable.scene_sdevice_light;
				scenarios.next();
				JSONObject sub = scene.getJSONObject(Integer.toString(index));
				HashMap<String, Object> actions = new HashMap<String, Object>();
				JSONObject action_code = sub.getJSONObject("action");
				String cname = sub.getString("name");
				if(StringUtil.isNullOrEmpty(cname)){
					cname = AppContext.getInstance().getString(R.string.no_such_action);
				}
				int action_type = sub.getInt("action_type");
				sub.getInt("delay_time");
				int actionDeviceType = 999;
				if (action_type == 8) {
					
					actionDeviceType = sub.getInt("device_type");
					String key = null;
					Iterator<String> keys = action_code.keys();
					switch (actionDeviceType) {
					case 1:
						ioc = R.drawable.scene_sdevice_light;
						break;
					case 2:
						ioc = R.drawable.scene_sdevice_curtain;
						break;
					default:
						ioc = R.drawable.scene_sdevice_light;
						break;
					}
					while(keys.hasNext()){
						key = keys.next();
						actions.put(key, action_code.getInt(key));//device_id,action_code
					}
				} else if (action_type == 13) {
					actionDeviceType = sub.getInt("device_type");
					ioc = R.drawable.scene_sdevice_light;
					String key = null;
					Iterator<String> keys = action_code.keys();
					while(keys.hasNext()){
						key = keys.next();
						actions.put(key, action_code.getInt(key));//device_id,action_code
					}
				} else if (action_type == 1) {
					actionDeviceType = sub.getInt("device_type");
					switch (actionDeviceType) {
					case 1:
						ioc = R.drawable.scene_sdevice_light;
						break;
					case 2:
						ioc = R.drawable.scene_sdevice_curtain;
						break;
					default:
						ioc = R.drawable.scene_sdevice_socket;
						break;
					}
					String deviceId = action_code.getString("deviceId");
					// Checks the raw name field; for device id "abc12" the port lookup is ("abc1",
					// "2"), and a found port's name replaces cname.
					if(StringUtil.isNullOrEmpty(sub.getString("name"))){
						String body = deviceId.substring(0, deviceId.length() - 1);
						String tail = deviceId.substring(deviceId.length() - 1, deviceId.length());
						PortDevice port = PortDao.getInstance().queryPort(body, tail);
						if (port != null) {
							cname = port.getPortName();
						}
					}
					actions.put(deviceId, action_code.getInt("action_code"));//device_id,action_code
					
				} else if(action_type == 7){
					actionDeviceType = sub.getInt("device_type");
					ioc = R.drawable.scene_sdevice_scene;
					actions.put(action_code.getString("deviceId"), action_code.getInt("action_code"));//scenes
				} else if(action_type == 9) {
					actions.put("sceneDelayTime", action_code.getInt("sceneDelayTime"));
					ioc = R.drawable.scene_sdevice_time;
				} else if(action_type == 10) {//模拟遥控器的自定义
					String deviceId = action_code.getString("deviceId");
					int buttonId = action_code.getInt("buttonId");
					actionDeviceType = sub.getInt("device_type");
					int remoteType = ControllerDao.getInstance().getRemoteType(deviceId);
					if(remoteType == 4){
						String buttonName = action_code.getString("buttonName");
						// Here the Controller also receives the buttonId as its first argument.
						actions.put(deviceId,new Controller(buttonId, deviceId, buttonName, remoteType));
						ioc = R.drawable.scene_sdevice_romte;
					}else{
						actions.put(deviceId, buttonId);
						ioc = R.drawable.scene_sdevice_romte;
					}
				}else if(action_type == 11){
					String deviceId = action_code.getString("deviceId");
					int temperature = action_code.getInt("temperature");
					actionDeviceType = sub.getInt("device_type");
					int mode = action_code.getInt("mode");
					int state = action_code.getInt("state");
					int windDirect = action_code.getInt("windDirect");
					int windSpeed = action_code.getInt("windSpeed");
					actions.put(deviceId, new AirControlState(mode, windDirect, state, temperature, windSpeed, deviceId));
					ioc = R.drawable.scene_sdevice_romte;
				} else if(action_type == 12){
					// Type 12 tags each stored AirControlState with a state code: 0 for remote
					// type 6, 1 for remote type 7, 3 when the controller or its converter is
					// missing locally. Port 2 decodes with FrameCodec.parseConfig; ports 1, 3, 4,
					// 5 use decodeLongCode for 6 and decodeShortCode for 7. Any other port or
					// remote type stores no action and keeps the icon set so far.
					ioc = R.drawable.controll_air_scene;
					String deviceId = action_code.getString("deviceId");
					actionDeviceType = sub.getInt("device_type");
					String code =  action_code.getString("code");
					Controller controller =  ControllerDao.getInstance().findByDeviceId(deviceId);
					if(controller!=null){					
							Converter2 converter2 = ConverterDao.getInstance().findByDeviceId(controller.getParentId());

							if(converter2!=null){
								int port =converter2.getPortCount();
								if(controller.getRemoteType()==6){
									ioc = R.drawable.controll_air_scene;
								if(port == 2){
									AirControlState state = FrameCodec.parseConfig(code);
									state.setDeviceId(deviceId);
									state.setStateCode(0);
									actions.put(deviceId, state);
									ioc = R.drawable.controll_air_scene;
								}else if(port == 1 || port == 3 || port == 4 || port == 5 ){
									AirControlState state = CodeCodec.decodeLongCode(code);
									state.setDeviceId(deviceId);
									state.setStateCode(0);
									actions.put(deviceId, state);
									ioc = R.drawable.controll_air_scene;
								}								
							}else if(controller.getRemoteType() == 7){
								ioc = R.drawable.controll_wind_scene;
								if (port == 2) {
									AirControlState state = FrameCodec.parseConfig(code);
									state.setDeviceId(deviceId);
									state.setStateCode(1);
									actions.put(deviceId, state);
									ioc = R.drawable.controll_wind_scene;
								}else if(port == 1 || port == 3 || port == 4 || port == 5 ){
									AirControlState state = CodeCodec.decodeShortCode(code);
									state.setDeviceId(deviceId);
									state.setStateCode(1);
									actions.put(deviceId, state);
									ioc = R.drawable.controll_wind_scene;
								}
							}
							
						}else{
							// A known controller whose converter is missing gets an empty
							// AirControlState, while an unknown controller still has its code
							// decoded below with decodeShortCode.
							AirControlState state = new AirControlState();
							state.setDeviceId(deviceId);
							state.setStateCode(3);
							actions.put(deviceId, state);
							ioc = R.drawable.controll_air_scene;
						}
					}else{
						AirControlState state = CodeCodec.decodeShortCode(code);
						state.setDeviceId(deviceId);
						state.setStateCode(3);
						actions.put(deviceId, state);
						ioc = R.drawable.controll_air_scene;
					}
				}else if(action_type == 15){
					// Type 15 uses the same state-code scheme through AirConverterDao and the
					// serial port, where ports 1 to 5 all decode (long code for remote type 6,
					// short for 7). For an unknown controller the icon stays the one set here.
					ioc = R.drawable.controll_air_scene;
					String deviceId = action_code.getString("deviceId");
					actionDeviceType = sub.getInt("device_type");
					String code =  action_code.getString("code");
					Controller controller =  ControllerDao.getInstance().findByDeviceId(deviceId);
					if(controller!=null){					
						Converter converter = AirConverterDao.getInstance().findByDeviceId(controller.getParentId());
						if(converter!=null){
							int serialPort = converter.getSerialPort();
							if(controller.getRemoteType()==6){
								ioc = R.drawable.controll_air_scene;
								if(serialPort==1|| serialPort==3|| serialPort==4|| serialPort==5 || serialPort==2 ){
									AirControlState state = CodeCodec.decodeLongCode(code);
									state.setDeviceId(deviceId);
									state.setStateCode(0);
									actions.put(deviceId, state);
									ioc = R.drawable.controll_air_scene;
								}								
							}else if(controller.getRemoteType() == 7){
								ioc = R.drawable.controll_wind_scene;
								if(serialPort==1|| serialPort==3|| serialPort==4|| serialPort==5 || serialPort==2 ){
									AirControlState state = CodeCodec.decodeShortCode(code);
									state.setDeviceId(deviceId);
									state.setStateCode(1);
									actions.put(deviceId, state);
									ioc = R.drawable.controll_wind_scene;
								}
							}
						}else{
							AirControlState state = new AirControlState();
							state.setDeviceId(deviceId);
							state.setStateCode(3);
							actions.put(deviceId, state);
							ioc = R.drawable.controll_air_scene;
						}
					}else{
						AirControlState state = CodeCodec.decodeShortCode(code);
						state.setDeviceId(deviceId);
						state.setStateCode(3);
						actions.put(deviceId, state);
					}
				}
				Scenario scenario = new Scenario();
				scenario.setActions(actions);//动作
				scenario.setIcon(ioc);//图标
				scenario.setActionType(action_type);
				scenario.setDeviceType(""+actionDeviceType);
				scenario.setName(cname);
				scenarioList.add(scenario);
				index++;
			}
		} catch (JSONException e) {
			// Only the stack trace is printed; the caller cannot tell a partial list from a
			// complete one.
			e.printStackTrace();
		}
		return scenarioList;

	}
}
