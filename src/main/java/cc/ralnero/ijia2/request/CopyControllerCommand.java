/*
 * Builds the copy controller packet. The code argument is sent as link_token, id as device_id and
 * modelId as device_type, all in one JSON object encoded by Packet.toIntArray.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class CopyControllerCommand {

    public static Packet createCopyController(String code, String id, int modelId) throws JSONException {
        int[] data = buildCopyPayload(code, id, modelId);
        return new Packet(OpCode.OP_COPY_CONTROLLER, data);
    }

    private static int[] buildCopyPayload(String code, String id, int modelId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("link_token", code);
        json.put("device_id", id);
        json.put("device_type", modelId);
        return Packet.toIntArray(json);
    }
}
