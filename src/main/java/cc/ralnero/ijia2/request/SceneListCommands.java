/*
 * Builds scene-list request packets whose body is the JSON {scene_type, EXTRA_REMOTE_LINK_TOKEN}
 * serialized by Packet.toIntArray; no JSON extra is set on these packets.
 */
package cc.ralnero.ijia2.request;

import cc.ralnero.ijia2.codec.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneListCommands {

	public static Packet sceneListRequest() throws JSONException {
		// Same as sceneListRequestByType("1"); the scene type travels as a string, not a number.
		JSONObject creator = SceneListCommands.sceneListJson("1");
		int[] body = Packet.toIntArray(creator);
		return new Packet(OpCode.OP_SCENE_LIST, body);
	}
	
	public static Packet sceneListRequestByType(String type) throws JSONException {
		JSONObject creator = SceneListCommands.sceneListJson(type);
		int[] body = Packet.toIntArray(creator);
		return new Packet(OpCode.OP_SCENE_LIST, body);
	}
	
	private static JSONObject sceneListJson(String type) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("scene_type", type);
		json.put("EXTRA_REMOTE_LINK_TOKEN", StringUtil.defaultCode());
		return json;
	}

}
