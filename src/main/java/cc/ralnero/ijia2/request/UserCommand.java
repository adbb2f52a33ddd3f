/*
 * Builds user account packets: an empty message query, a name change and a profile change. The two
 * change requests build a JSON object, encode it with Packet.toIntArray as the payload, and also
 * keep the same object on the packet through setExtra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCommand {
    /**
     * There is no payload; the int array has length zero.
     */
    public static Packet createGetMessage() {
        int[] data = new int[0];
        return new Packet(OpCode.OP_GET_MYMESSAGE, data);
    }

    /**
     * 更改用户名
     *
     * @param name 用户名称
     * @param phone 用户账号
     * @param pwdMd5 用户密码
     * @param countryId 国家区号
     */
    public static Packet createChangeName(String name, String phone, String pwdMd5, String countryId)
            throws JSONException {
        JSONObject json = buildNamePayload(name, phone, pwdMd5, countryId);
        int[] dat = Packet.toIntArray(json);
        Packet p = new Packet(OpCode.OP_CHANGE_NAME, dat);
        // The unencoded JSON stays with the packet alongside the int payload.
        p.setExtra(json);
        return p;
    }

    /**
     * 更改用户信息
     *
     * @param nickname 昵称
     * @param headIcon 头像图标
     */
    public static Packet createChangeMessage(String nickname, String headIcon, String qq, String phone,
                                             String weixin, String address) throws JSONException {
        JSONObject json = buildMessagePayload(nickname, headIcon, qq, phone, weixin, address);
        int[] dat = Packet.toIntArray(json);
        Packet p = new Packet(OpCode.OP_CHANGE_MESSAGE, dat);
        p.setExtra(json);
        return p;
    }

    private static JSONObject buildNamePayload(String name, String phone, String pwdMd5, String countryId)
            throws JSONException {
        JSONObject json = new JSONObject();
        // The phone argument is sent as the account key, and name becomes user_name.
        json.put("account", phone);
        json.put("password", pwdMd5);
        json.put("user_name", name);
        json.put("country_id", countryId);
        return json;
    }

    private static JSONObject buildMessagePayload(String nickname, String headIcon, String qq,
                                                  String phone, String weixin, String address) throws JSONException {
        JSONObject json = new JSONObject();
        // The nickname goes under user_name and the phone argument under name. The remaining
        // strings are copied as given under their own keys.
        json.put("user_name", nickname);
        json.put("headIcon", headIcon);
        json.put("name", phone);
        json.put("qq", qq);
        json.put("weixin_id", weixin);
        json.put("address", address);
        return json;
    }
}
