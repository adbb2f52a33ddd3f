/*
 * Builds the packet that removes a device, sending its number and type. The JSON object is encoded
 * into the int parameters and also attached to the packet as its extra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 移除设备
 */
public class RemoveDeviceRequest {

	public static Packet removeDevice(String devNum, int devType) throws JSONException {
		JSONObject args = buildRemoveDeviceParams(devNum, devType);
		int[] params = Packet.toIntArray(args);
		Packet packet = new Packet(OpCode.OP_REMOVE_DEVICE, params);
		packet.setExtra(args);
		return packet;
	}

	/**
	 * device_id is stored as a string and device_type as a JSON integer, for example ("A1", 3)
	 * gives device_id "A1" and device_type 3.
	 */
	private static JSONObject buildRemoveDeviceParams(String devNum, int devType) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("device_id", devNum);
		args.put("device_type", devType);
		return args;
	}

}
