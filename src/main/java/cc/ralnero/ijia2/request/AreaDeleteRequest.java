/*
 * Builds an OP_AREA_DELETE packet from a floor id and a room id. The builder puts both ids, plus a
 * fixed link_token, into a JSON object. Packet.toIntArray encodes that object as the payload, and
 * setExtra also attaches the same object to the packet.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 区域删除
 */
public class AreaDeleteRequest {

	/**
	 * 创建区域删除请求信息
	 * @param floor_id楼层编号
	 * @param room_id房间编号
	 * @return 
	 */
	public static Packet createAreaDelete(int floor_id,int room_id) throws JSONException {
		JSONObject json = buildAreaDeleteParams(floor_id, room_id);
		int[] data = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_AREA_DELETE, data);
		packet.setExtra(json);
		return packet;
	}

	/**
	 * 区域删除参数
	 * @param floor_id楼层编号
	 * @param room_id房间编号
	 * @return
	 * @throws JSONException
	 */
	private static JSONObject buildAreaDeleteParams(int floor_id, int room_id)
			throws JSONException {
		JSONObject main = new JSONObject();
		main.put("floor_id", floor_id);
		main.put("room_id", room_id);
		main.put("link_token", "000");
		return main;
	}
}
