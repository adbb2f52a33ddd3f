/*
 * Turns a scene definition into an OP_ADD_SCENARIO packet. createScene picks the builder by scene
 * type. Type 1 wraps a list of Scenario actions with a name and icon, and type 2 wraps an
 * AutoScene's trigger fields, member list and its own Scenario list. Both paths share
 * buildActionList, which turns each Scenario's action map into a JSON object keyed by position.
 * For action types 12 and 15 it looks up controllers and converters to encode air-conditioner
 * codes, and Packet.toIntArray then turns the finished JSON into the payload.
 */
package cc.ralnero.ijia2.request;

import cc.ralnero.ijia2.codec.CodeCodec;
import cc.ralnero.ijia2.codec.FrameCodec;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.ConverterDao;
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

public class SceneRequest {

	/**
	 * 创建场景
	 * 
	 * @param scenarios
	 *            动作集合
	 * @return packet
	 */
	public static Packet createScene(String sceneName, int sceneType,
			ArrayList scenarios, AutoScene autoScene, String sceneIcon)
			throws JSONException {
		Packet packet = null;
		int[] jsonInt = null;

		// For any scene type other than 1 or 2 no builder runs, so the method returns null without
		// throwing.
		switch (sceneType) {
		case 1:
			jsonInt = buildSceneFromList(sceneName, sceneType, scenarios,
					sceneIcon);
			packet = new Packet(OpCode.OP_ADD_SCENARIO, jsonInt);
			break;
		case 2:
			jsonInt = buildSceneFromDevice(autoScene, sceneType);
			packet = new Packet(OpCode.OP_ADD_SCENARIO, jsonInt);
			break;
		default:
			break;
		}

		return packet;
	}

	/**
	 * 构造动作列表
	 * 
	 * @param scenarios
	 * @return
	 * @throws JSONException
	 */
	static JSONObject buildActionList(List scenarios) throws JSONException {
		JSONObject main_parame = new JSONObject();
		// Keys are the 1-based position of each scenario in list order; three scenarios give keys
		// "1", "2" and "3".
		int serial = 1;
		//1.取出每条动作 ,字典格式               
		for (Iterator iter1 = scenarios.iterator(); iter1.hasNext();) {
			// The list is raw, so any element that is not a Scenario fails here with
			// ClassCastException.
			Scenario scenario = (Scenario) iter1.next();
			JSONObject action = new JSONObject();
			//1.1取出每个class的hash变量（Hash）                
			HashMap h = scenario.getActions();
			
			//1.2.1这里如果新增动作 需要在此添加

			Iterator iter2 = h.keySet().iterator();
			// The shape of ch depends on the action type. For a type with no branch below it stays
			// empty but is still sent under "action".
			JSONObject ch = new JSONObject();//1.2.2为下面对象申请内存           
			
			// 1.3 根据不同的action_type执行不同解析
			if (scenario.getActionType() == 8) {
				while (iter2.hasNext()) {
					String key = (String)iter2.next();
					ch.put(key, (Integer) h.get(key));
				}
			} else if (scenario.getActionType() == 13) {
				while (iter2.hasNext()) {
					String key = (String)iter2.next();
					ch.put(key, (Integer) h.get(key));
				}
			} else if (scenario.getActionType() == 9) {
				
				// Only the first key returned by the HashMap iterator is written. An empty map
				// makes next() throw NoSuchElementException, which holds for types 1, 7, 10 and 11
				// too.
				String saved_name = (String)iter2.next();
				ch.put(saved_name, (Integer) h.get(saved_name));
			} else if (scenario.getActionType() == 1 || scenario.getActionType() == 7) {
				
				// The expected entry has the device id as its key and an Integer action code as
				// its value; they are written as deviceId and action_code.
				String deviceId = (String) iter2.next();
				Integer code = (Integer) h.get(deviceId);
				ch.put("deviceId", deviceId);
				ch.put("action_code", code);
			} else if (scenario.getActionType() == 10) {
				// 遥控类型为4时值为按键对象，否则为按键ID
				String serialDeviceId = (String) iter2.next();
				ch.put("deviceId", serialDeviceId);
				// The remote type comes from the database by the map key, so the stored value must
				// match what that lookup returns or the cast below fails.
				if(ControllerDao.getInstance().getRemoteType(serialDeviceId) == 4){
					Controller button = (Controller) h.get(serialDeviceId);
					ch.put("buttonId", button.getKeyId());
					ch.put("buttonName", button.getName());
					
				}else{
					ch.put("buttonId", (Integer)h.get(serialDeviceId));
				}
			} else if (scenario.getActionType() == 11) {

				String deviceId = (String) iter2.next();
				// Type 11 writes the AirControlState fields as plain values, with no code
				// encoding, unlike types 12 and 15.
				AirControlState item = (AirControlState) h.get(deviceId);
				ch.put("deviceId", deviceId);
				ch.put("temperature", item.getCurTemp());
				ch.put("mode", item.getCurMode());
				ch.put("state", item.getCurSwitch());
				ch.put("windDirect", item.getCurSweep());
				ch.put("windSpeed", item.getCurWind());
				
			} else if (scenario.getActionType() == 12) {
				// Here an empty map is tolerated and leaves ch empty.
				if (iter2.hasNext()) {
					String deviceId = (String) iter2.next();
					AirControlState item = (AirControlState) h.get(deviceId);
					// The controller is found by the device id stored inside the AirControlState,
					// not by the map key; the key is only what gets written as deviceId.
					Controller temcontroller = ControllerDao.getInstance()
							.findByDeviceId(item.getDeviceId());
					if(temcontroller != null){
						Converter2 temconverter = ConverterDao.getInstance()
								.findByDeviceId(temcontroller.getParentId());
						if(temconverter != null){
							String code = null;
							// Remote type 6 uses the long code and type 7 the short code. Port
							// count 2 switches either one to FrameCodec.buildFrame, and any other
							// count uses the CodeCodec encoder. For example, type 7 on a converter
							// with port count 3 gets encodeShortCode(orderNum, item). For other
							// remote types code stays null.
							if (temcontroller.getRemoteType() == 6) {
								if (temconverter.getPortCount() ==1
										|| temconverter.getPortCount() == 3
										|| temconverter.getPortCount() == 4
										|| temconverter.getPortCount() == 5
										) {
									code = CodeCodec.encodeLongCode(
											temcontroller.getOrderNum(), item);
								} else if (temconverter.getPortCount() == 2) {
									
									code = FrameCodec.buildFrame(temcontroller.getOrderNum(), item);
								}else {
									code = CodeCodec.encodeLongCode(
											temcontroller.getOrderNum(), item);
								}
							} else if (temcontroller.getRemoteType() == 7) {
								if (temconverter.getPortCount() == 1
										|| temconverter.getPortCount() == 3
										|| temconverter.getPortCount() == 4
										|| temconverter.getPortCount() == 5
										) {
									code = CodeCodec.encodeShortCode(
											temcontroller.getOrderNum(), item);
								}else if (temconverter.getPortCount() == 2) {
									
									code = FrameCodec.buildFrame(temcontroller.getOrderNum(), item);
								}else {
									code = CodeCodec.encodeShortCode(
									temcontroller.getOrderNum(), item);
								}
							}
							ch.put("deviceId", deviceId);
							ch.put("code", code);
						}else{
							ch.put("deviceId", deviceId);
							ch.put("code", "");
						}
					}else
					{
						ch.put("deviceId", deviceId);
						ch.put("code", "");
					}
				}
				
			}else if (scenario.getActionType() == 15) {
				if (iter2.hasNext()) {
					String deviceId = (String) iter2.next();
					AirControlState item = (AirControlState) h.get(deviceId);
					Controller temcontroller = ControllerDao.getInstance()
							.findByDeviceId(item.getDeviceId());
					if(temcontroller != null){
						// Type 15 finds the parent through AirConverterDao rather than
						// ConverterDao, and reads getSerialPort rather than getPortCount.
						Converter temconverter = AirConverterDao.getInstance()
								.findByDeviceId(temcontroller.getParentId());
						if(temconverter != null){
							String code = null;
							// Remote type 6 is encoded with encodeLongCode and type 7 with
							// encodeShortCode; other remote types leave code null.
							if (temcontroller.getRemoteType() == 6) {
								if (temconverter.getSerialPort() == 1
										|| temconverter.getSerialPort() == 3
										|| temconverter.getSerialPort() == 4
										|| temconverter.getSerialPort() == 5
										|| temconverter.getSerialPort() == 2) {
									code = CodeCodec.encodeLongCode(
											temcontroller.getOrderNum(), item);
								} else {
									code = CodeCodec.encodeLongCode(
											temcontroller.getOrderNum(), item);
								}
							} else if (temcontroller.getRemoteType() == 7) {
								if (temconverter.getSerialPort() == 1
										|| temconverter.getSerialPort() == 3
										|| temconverter.getSerialPort() == 4
										|| temconverter.getSerialPort() == 5
										|| temconverter.getSerialPort() == 2) {
									code = CodeCodec.encodeShortCode(
											temcontroller.getOrderNum(), item);
								} else {
									code = CodeCodec.encodeShortCode(
									temcontroller.getOrderNum(), item);
								}
							}
							ch.put("deviceId", deviceId);
							ch.put("code", code);
						}else{
							ch.put("deviceId", deviceId);
							ch.put("code", "");
						}
					}else
					{
						ch.put("deviceId", deviceId);
						ch.put("code", "");
					}
				}
				
			}

			//1.4将每条class组合成一个字符窜（Action）             
			action.put("action", ch);
			//1.5取得class的属性（Action）          
			action.put("name", scenario.getName());// 动作名称              
			// device_type must be a decimal integer string, or parseInt throws
			// NumberFormatException and the whole scene build fails.
			action.put("delay_time", scenario.getDelayTime());// 延迟时间              
			action.put("device_type", Integer.parseInt(scenario.getDeviceType()));// root类型              
			action.put("action_type", scenario.getActionType());// 动作类型  
			//用自增长序号作为每条动作的key
			main_parame.put(Integer.toString(serial), action);
			serial++;
		}
		return main_parame;
	}

	/**
	 * 根据自动化场景构建scene数据
	 * 
	 * @param scene
	 *            自动化场景数据
	 * @param scene_type
	 *            场景类型
	 * @return
	 * @throws JSONException
	 */
	private static int[] buildSceneFromDevice(AutoScene scene, int scene_type)
			throws JSONException {
		JSONObject main_parame = new JSONObject();
		JSONObject action_list = new JSONObject();

		String start_time = scene.getStartTime();
		String end_time = scene.getEndTime();
		// Replacing null keeps both time keys present in the JSON.
		if (start_time == null) {
			start_time = "N/A";
		}
		if (end_time == null) {
			end_time = "N/A";
		}

		main_parame.put("scene_name", scene.getSceneName());
		main_parame.put("scene_type", scene_type);

		action_list.put("deviceId", scene.getDeviceId());
		action_list.put("state", scene.getState());
		action_list.put("condition_type", scene.getConditionType());
		action_list.put("repeat_flag", scene.getRepeatFlag());
		action_list.put("start_time", start_time);// 未设置时为N/A
		action_list.put("end_time", end_time);
		action_list.put("condition", scene.getCondition());
		action_list.put("conditionMebs", scene.getCondition1());
		
		List members = scene.getMembers();
		JSONArray memebers_list = new JSONArray();
		// A null or empty member list still writes the memebers key, with an empty array.
		if (members != null && members.size() > 0) {
			// 2.1 取每组符合条件的数据
			Iterator iter2 = members.iterator();
			while (iter2.hasNext()) {
				DeviceItem2 dItem = (DeviceItem2) iter2.next();
				JSONObject memebers = new JSONObject();// 2.2 为下一步的对象申请内存
				memebers.put("country_id", dItem.getCountryId());
				memebers.put("account", dItem.getAccount());
				memebers_list.put(memebers);
			}
		}

		action_list.put("memebers", memebers_list);
		action_list.put("conditionValue", scene.getConditionValue());
		// The AutoScene's own scenarios pass through the same buildActionList used by type 1 and
		// are nested under scene inside the outer scene object.
		action_list.put("scene", buildActionList(scene.getScenarios()));
		main_parame.put("scene", action_list);
		return Packet.toIntArray(main_parame);
	}

	/**
	 * 根据场景动作编辑列表及场景名称构建自动化场景数据
	 * 
	 * @param sceneName
	 *            场景名称
	 * @param scenarios
	 *            场景动作集合
	 * @param scene_type
	 *            场景类型
	 * @return
	 * @throws JSONException
	 */
	private static int[] buildSceneFromList(String sceneName, int scene_type,
			ArrayList scenarios, String sceneIcon) throws JSONException {
		
		JSONObject main_parame = new JSONObject();
		main_parame.put("scene_name", sceneName);
		// Type 1 scenes put the action map at the top level next to name, type and icon, while
		// type 2 nests it one level deeper.
		main_parame.put("scene", buildActionList(scenarios));
		main_parame.put("scene_type", scene_type);
		main_parame.put("scene_icon", sceneIcon);

		return Packet.toIntArray(main_parame);
	}
}
