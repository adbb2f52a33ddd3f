package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取空气宝耗电量请求
 */
public class AirboxPowerRequest {

	/**
	 * 创建空气宝数据获耗电量请求
	 * 
	 * @param deviceId
	 *            空气宝设备id
	 * @return Packet
	 * @throws JSONException
	 */
	public static Packet createAirboxPower(String deviceId)
			throws JSONException {
		JSONObject json = buildDeviceIdParams(deviceId);
		int[] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_AIRBOX_POWER, data);
		// The request JSON is also kept on the packet as extra, next to the encoded int array.
		packet.setExtra(json);
		return packet;
	}

	/**
	 * 构建设备号
	 * 
	 * @param deviceId
	 *            空气宝设备id
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildDeviceIdParams(String deviceId)
			throws JSONException {
		JSONObject main = new JSONObject();
		main.put("device_id", deviceId);
		return main;
	}
}
