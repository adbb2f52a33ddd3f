/*
 * Builds the remove scenario packet from a JSON object holding the scene id and scene type,
 * encoded as the int payload by Packet.toIntArray.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveSceneCommand {

    /** 删除场景 */
    public static Packet createRemoveScene(int sceneId, int sceneType) throws JSONException {
        int[] data = buildRemovePayload(sceneId, sceneType);
        return new Packet(OpCode.OP_REMOVE_SCENARIO, data);
    }

    private static int[] buildRemovePayload(int sceneId, int sceneType) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("scene_id", sceneId);
        json.put("scene_type", sceneType);
        return Packet.toIntArray(json);
    }
}
