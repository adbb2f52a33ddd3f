/*
 * Builds the set password packet from one JSON object encoded by Packet.toIntArray.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordResetCommand {

    public static Packet createPasswordReset(String userName, String ticket,
                                             String destPwdMd5, String countryId) throws JSONException {
        int[] data = buildPasswordPayload(userName, ticket, destPwdMd5, countryId);
        return new Packet(OpCode.OP_SET_PASSWORD, data);
    }

    private static int[] buildPasswordPayload(String userName, String ticket,
                                             String destPwdMd5, String countryId) throws JSONException {
        JSONObject json = new JSONObject();
        // The userName argument is sent under the phone key.
        json.put("phone", userName);
        json.put("ticket", ticket);
        json.put("country_id", countryId);
        // destPwdMd5 is placed as given and this class does no hashing, so the value is sent
        // exactly as passed.
        json.put("password", destPwdMd5);
        return Packet.toIntArray(json);
    }
}
