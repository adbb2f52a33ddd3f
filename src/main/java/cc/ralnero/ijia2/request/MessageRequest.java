/*
 * Builds the packets for message operations: unread count, delete, state change and paged listing.
 * Each method that takes arguments passes its integers to a private builder, which puts them under
 * fixed JSON keys and encodes the object with Packet.toIntArray. The unread-count request sends a
 * new empty array instead.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息处理请求类
 */
public class MessageRequest {

	/**
	 * 查询未读消息数
	 */
	public static Packet getNoReadNum() {
		// A new zero-length array is created on every call here, unlike the heartbeat, which
		// reuses Buffer2's shared buffer.
		int[] empty = new int[0];
		return new Packet(OpCode.OP_MESSAGE_NOREAD_NUM, empty);
	}

	/**
	 * 删除消息
	 */
	public static Packet deleteMessage(int id) throws JSONException {
		int[] params = buildDeleteParams(id);
		return new Packet(OpCode.OP_MESSAGE_DELETE, params);
	}

	/**
	 * 修改消息状态
	 */
	public static Packet reviseMessageState(int id, int readState, int agreeState) throws JSONException {
		int[] params = buildReviseParams(id, readState, agreeState);
		return new Packet(OpCode.OP_MESSAGE_STATE_REVISE, params);
	}

	/**
	 * 查询消息列表
	 */
	public static Packet listMessages(int order, int index, int pcount, int type) throws JSONException {
		int[] params = buildListParams(order, index, pcount, type);
		return new Packet(OpCode.OP_MESSAGE_LIST, params);
	}

	private static int[] buildDeleteParams(int msgId) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("msg_id", msgId);
		return Packet.toIntArray(args);
	}

	/**
	 * The read and agree values are sent exactly as given under read_state and agree_state, and no
	 * range is checked here.
	 */
	private static int[] buildReviseParams(int msgId, int hasRead, int agree) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("msg_id", msgId);
		args.put("read_state", hasRead);
		args.put("agree_state", agree);
		return Packet.toIntArray(args);
	}

	/**
	 * Keys are renamed on the way, for example listMessages(1, 0, 20, 2) gives order_by=1,
	 * index=0, type=2 and p_count=20.
	 */
	private static int[] buildListParams(int order,int index,int numPerPage,int msgType) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("order_by", order);
		args.put("index", index);
		args.put("type", msgType);
		args.put("p_count", numPerPage);
		return Packet.toIntArray(args);
	}

}
