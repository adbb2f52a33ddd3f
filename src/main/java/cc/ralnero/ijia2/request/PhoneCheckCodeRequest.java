/*
 * Builds the packet that requests a verification code for a phone number. It puts the phone and
 * country id under the JSON keys phone and country_id and encodes them as int parameters.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */
public class PhoneCheckCodeRequest {

	public static Packet phoneCheckCode(String phoneNum, String countryId) throws JSONException {
		int[] argsInJson = buildPhoneCheckParams(phoneNum, countryId);
		return new Packet(OpCode.OP_PHONE_CHECK_CODE, argsInJson);
	}

	/**
	 * Uses the same phone and country_id keys as CheckCodeMatchRequest, which also adds
	 * check_code.
	 */
	private static int[] buildPhoneCheckParams(String phoneNum, String countryId) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("phone", phoneNum);
		args.put("country_id", countryId);
		return Packet.toIntArray(args);
	}

}
