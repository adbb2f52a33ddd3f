/*
 * Builds the packet that queries a device's delay by sending the device number under device_id.
 * The JSON object is encoded into the int parameters and also kept on the packet as its extra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryDelayRequest {

	public static Packet queryDelay(String devNum) throws JSONException {
		JSONObject args = buildQueryDelayParams(devNum);
		int[] params = Packet.toIntArray(args);
		Packet packet = new Packet(OpCode.OP_QUERY_DELAY, params);
		packet.setExtra(args);
		return packet;
	}

	private static JSONObject buildQueryDelayParams(String devNum) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("device_id", devNum);
		return args;
	}
	
}
