/*
 * Sends the caller's order_by value as the only JSON field of an OP_DEVICE_LIST packet. Unlike the
 * device-id requests, no JSON is attached through setExtra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 器件列表
 */
public class DeviceListRequest {
	
	public static Packet createDeviceList(int orderBy) throws JSONException {
		int[] data = buildDeviceListParams(orderBy);
		return new Packet(OpCode.OP_DEVICE_LIST, data);
	}
	
	private static int[] buildDeviceListParams(int orderBy) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("order_by", orderBy);
		return Packet.toIntArray(json);
	}
	
}
