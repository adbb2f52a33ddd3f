/*
 * Builds the request for all controller types of a brand. The device id and brand code go into one
 * JSON object, which is both encoded as the payload and kept on the packet through setExtra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerTypeCommand {

    public static Packet createFindControllerType(String deviceId, int brandCode) throws JSONException {
        JSONObject json = buildControllerTypePayload(deviceId, brandCode);
        int[] dat = Packet.toIntArray(json);
        Packet p = new Packet(OpCode.OP_FIND_ALL_CONTROLLER_TYPE, dat);
        p.setExtra(json);
        return p;
    }

    private static JSONObject buildControllerTypePayload(String deviceId, int brandCode)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("link_token", deviceId);
        json.put("ac_brand_code", brandCode);
        return json;
    }
}
