/*
 * Builds the scene packet from a scene id, a scene type and a state. The values go into a JSON
 * object that is encoded into the int parameters and also attached to the packet as its extra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景请求类
 */
public class ScenarioRequest {

	public static Packet scenario(int sceneId, int sceneType, int state) throws JSONException {
		JSONObject args = buildScenarioParams(sceneId, sceneType, state);
		int[] params = Packet.toIntArray(args);
		Packet packet = new Packet(OpCode.OP_SCENARIO, params);
		packet.setExtra(args);
		return packet;
	}

	/**
	 * The argument that callers pass as state is sent under the key autoScene_state, which is
	 * camel case, unlike scene_id and scene_type.
	 */
	private static JSONObject buildScenarioParams(int sceneId,int sceneType,int autoSceneState) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("scene_id", sceneId);
		args.put("scene_type", sceneType);
		args.put("autoScene_state", autoSceneState);
		return args;
	}

}
