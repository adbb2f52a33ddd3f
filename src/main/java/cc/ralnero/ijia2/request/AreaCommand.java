/*
 * Builds area request packets. createAreaSet packs room, floor, area name and device id into a
 * JSON object and encodes it with Packet.toIntArray. createAreaUpload instead sends the device id
 * string itself through Packet.stringToIntArray.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaCommand {

    /**
     * 设置区域
     */
    public static Packet createAreaSet(int roomId, int floorId, String areaName, String deviceId)
            throws JSONException {
        int[] data = buildAreaSetPayload(roomId, floorId, areaName, deviceId);
        return new Packet(OpCode.OP_SET_AREA, data);
    }

    /** 上传区域 */
    public static Packet createAreaUpload(String deviceId) {
        int[] data = buildAreaUploadPayload(deviceId);
        return new Packet(OpCode.OP_AREA_UPLOAD, data);
    }

    private static int[] buildAreaSetPayload(int roomId, int floorId, String areaName, String deviceId)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("room_id", roomId);
        json.put("floor_id", floorId);
        json.put("area_name", areaName);
        // The deviceId argument travels under the link_token key, not under a device key.
        json.put("link_token", deviceId);
        return Packet.toIntArray(json);
    }

    private static int[] buildAreaUploadPayload(String deviceId) {
        // There is no JSON wrapper here, so this path throws no JSONException.
        return Packet.stringToIntArray(deviceId);
    }
}
