/*
 * Builds the packet that sets the area show mode. It sends the layout value with a fixed link
 * token and keeps the JSON object on the packet through setExtra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaLayoutCommand {

    /**
     * 设置area的布局
     */
    public static Packet createAreaLayout(int areaLayout) throws JSONException {
        JSONObject json = buildLayoutPayload(areaLayout);
        int[] dat = Packet.toIntArray(json);
        Packet p = new Packet(OpCode.OP_SET_AREA_SHOW_MODE, dat);
        p.setExtra(json);
        return p;
    }

    private static JSONObject buildLayoutPayload(int areaLayout) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("area_layout", areaLayout);
        // The token is fixed, since no device id is passed in.
        json.put("link_token", "000");
        return json;
    }
}
