/*
 * Builds the two scene-visibility packets: one sends a visibility state, the other asks for
 * visibility by account and country id. Both serialize their JSON with Packet.toIntArray under
 * their own opcode and keep the JSON as the packet extra. Each carries the fixed link_token "000"
 * rather than StringUtil.defaultCode().
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneVisibleCommands {

	public static Packet visibleStateRequest(int state) throws JSONException {
		JSONObject json = SceneVisibleCommands.visibleStateJson(state);
		int[] body = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_SCENE_VISIBLE_STATE, body);
		packet.setExtra(json);
		return packet;
	}
	
	public static Packet getVisibleRequest(String countryId, String account) throws JSONException {
		JSONObject json = SceneVisibleCommands.getVisibleJson(countryId, account);
		int[] body = Packet.toIntArray(json);
		Packet packet = new Packet(OpCode.OP_SCENE_GET_VISIBLE, body);
		packet.setExtra(json);
		return packet;
	}
	
	private static JSONObject visibleStateJson(int state) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("link_token", "000");
		// The state is sent as the given int, unchecked.
		json.put("visible", state);
		return json;
	}
	private static JSONObject getVisibleJson(String countryId, String account) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("link_token", "000");
		json.put("account", account);
		json.put("country_id", countryId);
		return json;
	}
	
	
	
	
}
