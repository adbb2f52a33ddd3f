/*
 * Builds device-state query packets. createDeviceState sends a device_id under OP_DEVICE_STATE,
 * and createDeviceStateType sends a caller-given link_token and level_type under
 * OP_DEVICE_STATE_TYPE. Each encodes its JSON into the int-array payload and also keeps it on the
 * packet with setExtra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询器件状态
 */
public class DeviceStateRequest {

	/**
	 * 创建查询器件状态请求
	 * 
	 * @param deviceId
	 *            串口转换器ID(Gateway)
	 * @return
	 */
	public static Packet createDeviceState(String deviceId) throws JSONException {
		JSONObject json = buildDeviceIdParams(deviceId);
		int[] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_DEVICE_STATE, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * Unlike the area-delete and converter requests, the link token here comes from the caller
	 * instead of a fixed string.
	 */
	public static Packet createDeviceStateType(String linkToken, int levelType) throws JSONException {
		JSONObject json = buildDeviceStateTypeParams(linkToken, levelType);
		int[] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_DEVICE_STATE_TYPE, data);
		packet.setExtra(json);
		return packet;
	}
	
	/**
	 * 构建器件状态请求参数
	 * 
	 * @param deviceId 串口转换器ID(Gateway)
	 * @return 器件状态的JSON形式
	 * @throws JSONException
	 */
	private static JSONObject buildDeviceIdParams(String deviceId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("device_id", deviceId);
		return json;
	}
	private static JSONObject buildDeviceStateTypeParams(String linkToken, int levelType) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("link_token", linkToken);
		json.put("level_type", levelType);
		return json;
	}

}
