/*
 * Builds the scene-state request packet from a one-field JSON object serialized by
 * Packet.toIntArray; unlike the distance and visibility builders, it sets no JSON extra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneStateCommands {

	public static Packet sceneStateRequest(int sceneId) throws JSONException {
		JSONObject action = SceneStateCommands.sceneStateJson(sceneId);
		int[] body = Packet.toIntArray(action);
		return new Packet(OpCode.OP_SCENARIO_STATE, body);
	}
	
	private static JSONObject sceneStateJson(int sceneId) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("device_type", sceneId);
		return json;
	}

}
