/*
 * Builds the two distance-scene request packets. Each public method fills a JSON object through
 * its private helper and converts it with Packet.toIntArray into the packet body under its own
 * opcode. It also keeps that same JSON object on the packet as its extra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneDistanceCommands {

	public static Packet distanceListRequest(String token) throws JSONException {
		JSONObject json = SceneDistanceCommands.distanceListJson(token);
		int[] body = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_SCENE_DISTANCE_LIST, body);
		packet.setExtra(json);
		return packet;
	}
	
	public static Packet distanceExecuteRequest(String token, int sceneId, boolean state) throws JSONException {
		JSONObject json = SceneDistanceCommands.distanceExecuteJson(token, sceneId, state);
		int[] body = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_SCENE_DISTANCE_EXECUTE, body);
		packet.setExtra(json);
		return packet;
	}
	
	
	private static JSONObject distanceListJson(String token) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("link_token", token);
		return json;
	}
	
	private static JSONObject distanceExecuteJson(String token, int sceneId, boolean state) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("link_token", token);
		json.put("scene_id", sceneId);
		// The flag goes into the JSON as a boolean, not as 0 or 1.
		json.put("location_state", state);
		return json;
	}

	
	
}
