package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 串口转换器链接状态请求 
 */
public class ConverterLinkStateRequest {


	/**
	 * 创建串口转换器链接状态请求
	 * 
	 * @param deviceType 设备类型
	 * @param deviceId 设备ID
	 * @param state 当前链接状态
	 * @return
	 * @throws JSONException
	 */
	public static Packet createConverterLinkState(int deviceType, String deviceId, Boolean state)
			throws JSONException {
		// The builder takes deviceId first, so the argument order differs from this method's.
		JSONObject json = buildConverterLinkParams(deviceId, deviceType, state);
		int[] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_CONVERTER_LINK_STATE, data);
		packet.setExtra(json);
		return packet;
	}


	/**
	 * 构建串口转换器链接状态请求参数
	 * 
	 * @param deviceId 设备ID
	 * @return 链接状态参数的JSON形式
	 * @throws JSONException
	 */
	private static JSONObject buildConverterLinkParams(String deviceId,
			int device_type,Boolean state) throws JSONException {
		JSONObject main = new JSONObject();
		// Every link-state request sends this fixed link_token.
		main.put("link_token", "000");
		main.put("device_id", deviceId);
		main.put("device_type", device_type);
		// state is a Boolean object; a null value drops the key from the payload.
		main.put("state", state);
		return main;
	}

}
