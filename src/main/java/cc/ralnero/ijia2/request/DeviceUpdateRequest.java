/*
 * Wraps a device id in JSON and sends it as an OP_DEVICE_UPDATE packet, keeping the JSON on the
 * packet through setExtra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 串口转换器在线段升级
 *
 */
public class DeviceUpdateRequest {
	
	public static Packet createDeviceUpdate(String deviceId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("device_id", deviceId);
		int[] data = Packet.toIntArray(json);
		Packet p = new Packet(OpCode.OP_DEVICE_UPDATE, data);
		p.setExtra(json);
		return p;
	}

}
