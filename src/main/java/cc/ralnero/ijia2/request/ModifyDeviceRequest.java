package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改设备信息: sends the device JSON built by the Packet.encode* methods as it is.
 */
public class ModifyDeviceRequest {

	/**
	 * If the string does not parse, the error is logged and no packet is built: null is returned,
	 * as for RequestFactory.parseAddDevice.
	 */
	public static Packet createModifyDevice(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		Packet result = new Packet(OpCode.OP_MODIFY_DEVICE, Packet.toIntArray(jsonObject));
		// The reply handler reports this extra as the sent JSON.
		result.setExtra(jsonObject);
		return result;
	}
}
