/*
 * Builds the timer list request. The device id is the only key in a JSON object that
 * Packet.toIntArray turns into the packet payload.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerListCommand {

    /**
     * 请求列表定时器
     */
    public static Packet createTimerList(String deviceId) throws JSONException {
        int[] data = buildTimerPayload(deviceId);
        return new Packet(OpCode.OP_TIMER_LIST, data);
    }

    private static int[] buildTimerPayload(String deviceId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("device_id", deviceId);
        return Packet.toIntArray(json);
    }
}
