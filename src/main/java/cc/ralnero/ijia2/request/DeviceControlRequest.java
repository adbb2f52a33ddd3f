package cc.ralnero.ijia2.request;

import cc.ralnero.ijia2.db.ControllerButton;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 控制设备
 */
public class DeviceControlRequest {

	/**
	 * 请求用户地按键信息（自定义控制面板）
	 * @param deviceId 串口转换器ID(Gateway)
	 * @return
	 * @throws JSONException
	 */
	public static Packet createButtonInfo(String deviceId) throws JSONException{
		// Same device_id payload as createStandbyControl; only the opcode differs.
		JSONObject json = buildDeviceIdJson(deviceId);
		int[] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_BUTTION_INFORMATION, data);
		packet.setExtra(json);
		return packet;
	}
	/**
	 * 创建开关修改请求，Action_Type默认值为3，操作暂对应绑定的第一路设备。
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param actionCode 操作代码
	 * @return
	 * @throws JSONException
	 */
	public static Packet createDeviceControl(String deviceId, int actionCode) throws JSONException{
		// Every control builder keeps its JSON as the packet's extra alongside the encoded data.
		JSONObject json = buildSingleAction(deviceId, actionCode);
		int [] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_DEVICE, data);
		packet.setExtra(json);
		return packet;
	}

	/**
	 * 创建指定操作类型的控制请求。
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param actionType 操作类型
	 * @param actionCode 操作代码
	 * @return
	 * @throws JSONException
	 */
	public static Packet createDeviceControlWithValue(String deviceId, int actionType, int actionCode) throws JSONException {
		// Unlike createDeviceControl, this sends no remote_id and takes the action type from the
		// caller.
		JSONObject json = buildActionWithType(deviceId, actionType, actionCode);
		int [] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_DEVICE, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * 创建开关修改请求，使用Action_Type为5延迟开关器件。
	 * 内层动作的Action_Type为1。
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param deleyTime 延迟时间
	 * @param actionCode 内层动作的操作代码
	 * @param actionType 外层动作的操作代码
	 * @return
	 * @throws JSONException 
	 */
	public static Packet createDeviceControlWithDelay(String deviceId, int deleyTime,
			int actionCode, int actionType) throws JSONException {
		JSONObject json = buildDelayAction(deviceId, deleyTime, actionCode, actionType);
		int [] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_DEVICE, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * 创建用户自定义曲线控制屏请求数据
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param remoteButtonId 遥控按键ID
	 * @param actionType 操作类型
	 * @param actionCode 操作代码
	 * @param brandId 品牌ID
	 * @return
	 * @throws JSONException 
	 */
	public static Packet createDeviceControlWithRemoteButton(String deviceId,
			int remoteButtonId, int actionType, int actionCode, int brandId) throws JSONException{
		// brand_id and remote_button_id travel inside the action object, not at the top level.
		JSONObject json = buildRemoteButtonAction(deviceId, remoteButtonId, actionType, actionCode, brandId);
		int [] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_DEVICE, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * 创建用户自定义空调面板数据
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param device_type 器件模型ID
	 * @param actionType 操作类型
	 * @param actionCode 操作代码
	 * @param curMode 型号ID(model_id)
	 * @param sweep 风向
	 * @param curSwitch 开关状态
	 * @param curWind 风速
	 * @param radio 模式(mode)
	 * @param power 温度(temperature)
	 * @return
	 * @throws JSONException 
	 */
	public static Packet createAirConditionerControl(String deviceId, int device_type, int actionType, 
			int actionCode, String curMode, int sweep, int curSwitch, int curWind,
			int radio, int power) throws JSONException {
		JSONObject json = buildAirConditionerAction(deviceId, device_type, actionType, actionCode, curMode,
				sweep, curSwitch, curWind, radio, power);
		int [] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_DEVICE, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * 创建通用遥控数据
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param actionType 操作类型
	 * @param actionCode 操作代码
	 * @param code 空调（厂商）码以十六进制存放
	 * @return
	 * @throws JSONException 
	 */
	public static Packet createDeviceControlWithCode(String deviceId, int actionType, 
			int actionCode, String code) throws JSONException {
		JSONObject json = buildCodeAction(deviceId, actionType, actionCode, code);
		int [] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_DEVICE, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * 发送按钮信息请求，发送的自定义按钮信息，具体参见控制面板
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param button_count 按键个数
	 * @param buttons 按钮列表
	 * @return	
	 * @throws JSONException 
	 */
	
	public static Packet createButtonInfoSend(String deviceId, int button_count, List buttons) throws JSONException {
		JSONObject json = buildButtonList(deviceId, button_count, buttons);
		int [] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_BUTTION_INFORMATION_SEND, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * 创建开关修改请求，使用Action_Type为6定时任务请求。
	 * @param deviceId
	 * @param timer		定时设置
	 * @param actionCode	操作代码
	 */
	public static Packet createTimerControl(String deviceId, TimerSetting timer, int actionCode) throws JSONException{
		JSONObject json = buildTimerAction(deviceId, timer, actionCode);
		int [] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_DEVICE, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * 情景开关待机操作
	 * @param deviceId
	 * @return
	 */
	public static Packet createStandbyControl(String deviceId) throws JSONException {
		JSONObject json = buildDeviceIdJson(deviceId);
		int[] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONTROL_STADY, data);
		packet.setExtra(json);
		return packet;
	}
	
	
	/**
	 * 构建Action_Type默认值为3的单路控制请求
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param actionCode 操作代码
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildSingleAction(String deviceId, int actionCode) throws JSONException {
		JSONObject action = new JSONObject();
		// Fixed action_type 3; remote_id is the device id with "1" appended, e.g. "A7" becomes
		// "A71", so only the first channel is addressed.
		action.put("action_type", 3);
		action.put("remote_id", deviceId + "1");
		action.put("action_code", actionCode);
		
		JSONObject main = new JSONObject();
		main.put("device_id", deviceId);
		main.put("action", action);
		return main;
	}
	
	/**
	 * 构建指定操作类型的控制请求
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param actionType 操作类型
	 * @param actionCode 操作代码
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildActionWithType(String deviceId, int actionType, int actionCode) throws JSONException {
		JSONObject action = new JSONObject();
		action.put("action_type", actionType);
		action.put("action_code", actionCode);
		
		JSONObject main = new JSONObject();
		main.put("device_id", deviceId);
		main.put("action", action);
		return main;
	}
	
	/**
	 * 构建Action_Type为5的延迟操作，内含Action_Type为1的动作
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param deleyTime 延迟时间
	 * @param actionCode 内层动作的操作代码
	 * @param actionType 外层动作的操作代码
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildDelayAction(String deviceId, int deleyTime, int actionCode, int actionType)
			throws JSONException {
		JSONObject action = new JSONObject();
		// The outer action always has action_type 5 and carries the delay; the caller's actionType
		// goes into the outer action_code.
		action.put("action_type", 5);
		action.put("delay_time", deleyTime);
		action.put("action_code", actionType);
		
		JSONObject ac = new JSONObject();
		// The inner action always has action_type 1 and carries actionCode.
		ac.put("action_type", 1);
		ac.put("action_code", actionCode);
		action.put("action", ac);
		
		JSONObject main = new JSONObject();
		main.put("device_id", deviceId);
		main.put("action", action);
		return main;
	}
	
	/**
	 * 构建用户自定义曲线控制屏请求数据
	 * @param deviceId 串口转换器ID(Gateway)
	 * @param remoteButtonId 遥控按键ID
	 * @param actionType 操作类型
	 * @param actionCode 操作代码
	 * @param brandId 品牌ID
	 * @return
	 * @throws JSONException 
	 */
	private static JSONObject buildRemoteButtonAction(String deviceId, int remoteButtonId, int actionType,
			int actionCode, int brandId) throws JSONException {
		JSONObject action = new JSONObject();
		action.put("action_type", actionType);
		action.put("remote_button_id", remoteButtonId);
		action.put("action_code", actionCode);
		action.put("brand_id", brandId);
		
		JSONObject main = new JSONObject();
		main.put("device_id", deviceId);
		main.put("action", action);
		return main;
	}
	
	/**
	 * 构建用户自定义空调面板数据包
	 * 
	 * @param deviceId
	 *            器件代码
	 * @param device_type
	 *            器件模型
	 * @param actionType
	 *            操作类型
	 * @param actionCode
	 *            操作代码
	 * @param curMode
	 *            型号ID(model_id)
	 * @param sweep
	 *            风向
	 * @param curSwitch
	 *            开关状态
	 * @param curWind
	 *            风速
	 * @param radio
	 *            模式(mode)
	 * @param power
	 *            温度(temperature)
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildAirConditionerAction(String deviceId,
			int device_type, int actionType, int actionCode, String curMode,
			int sweep, int curSwitch, int curWind, int radio, int power) throws JSONException {
		JSONObject action = new JSONObject();
		action.put("action_type", actionType);
		action.put("action_code", actionCode);
		// Parameter names do not match the keys: curMode goes to model_id, radio to mode and power
		// to temperature.
		action.put("model_id", curMode);
		action.put("windDirect", sweep);
		action.put("state", curSwitch);
		action.put("windSpeed", curWind);
		action.put("mode", radio);
		action.put("temperature", power);

		JSONObject main = new JSONObject();
		main.put("device_id", deviceId);
		// device_type sits at the top level here, beside device_id, not inside the action.
		main.put("device_type", device_type);
		main.put("action", action);
		return main;
	}
	
	/**
	 * 创建通用遥控数据包
	 * @param deviceId 器件代码
	 * @param actionType 操作类型
	 * @param actionCode 操作代码
	 * @param code 空调（厂商）码以十六进制存放
	 * @return
	 * @throws JSONException 
	 */
	private static JSONObject buildCodeAction(String deviceId, int actionType,
			int actionCode, String code) throws JSONException {
		JSONObject action = new JSONObject();
		// Only action type 15 adds the fixed device_type 43 inside the action; other types send
		// none.
		if (actionType == 15) {//操作类型15时附带device_type
			action.put("device_type", 43);
		}
		action.put("action_type", actionType);
		action.put("action_code", actionCode);
		action.put("code", code);
		
		JSONObject main = new JSONObject();
		// Every code action sends this fixed link_token value.
		main.put("link_token", "000000");
		main.put("device_id", deviceId);
		main.put("action", action);
		return main;
	}
	
	/**
	 * 创建用户自定义控制面板数据包
	 * 
	 * @param deviceId
	 *            器件代码
	 * @param button_count
	 *            按钮个数
	 * @param buttons
	 *            按钮列表
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildButtonList(String deviceId, int button_count, List buttons) throws JSONException {
		JSONObject main = new JSONObject();
		main.put("device_id", deviceId);
		// btn_count is sent as given and is not checked against the number of buttons.
		main.put("btn_count", button_count);
		
		JSONArray btn_list = new JSONArray();
		// A null list throws NullPointerException; each element must be a ControllerButton or the
		// cast fails.
		for (Iterator it = buttons.iterator(); it.hasNext();) {
			ControllerButton controller = (ControllerButton)it.next();
			JSONObject ch = new JSONObject();
			//add  buttonid
			ch.put("remote_button_id", controller.getButtonId());
			ch.put("name", controller.getText());
			ch.put("icon_id", controller.getImage());
			ch.put("layout", controller.getPosition());
			btn_list.put(ch);
		}
		main.put("buttons", btn_list);
		return main;
	}
	
	/**
	 * 构建Action_Type为6的定时任务请求。
	 * 
	 * @param deviceId
	 * @param timer
	 * @param actionCode
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildTimerAction(String deviceId,
			TimerSetting timer, int actionCode) throws JSONException {
		JSONObject action = new JSONObject();
		// timer_id and the time texts come straight from the TimerSetting; the open and close
		// flags are sent as 1 or 0.
		action.put("timer_id", timer.getTimerId());
		action.put("action_type", 6);//操作类型值为 6=定时任务
		action.put("open_time", timer.getOpenTimeText());
		action.put("open_state", timer.isOpenAction() ? 1 : 0);
		action.put("close_time", timer.getCloseTimeText());
		action.put("close_state", timer.isCloseAction() ? 1 : 0);
		action.put("repeat_flag", timer.getRepeatMode());
		action.put("action_code", actionCode);

		JSONObject main = new JSONObject();
		main.put("device_id", deviceId);
		main.put("action", action);
		return main;
	}
	
	/**
	 * 以JSON格式构建设备代号对象
	 * @param  deviceId 串口转换器ID
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildDeviceIdJson(String deviceId) throws JSONException {
		// put returns the same JSONObject, so the call can be chained.
		JSONObject json = new JSONObject().put("device_id", deviceId);
		return json;
	}

}
