/*
 * Builds the packet that asks whether a verification code matches a phone number. The phone, code
 * and country id go into a JSON object under fixed keys, and Packet.toIntArray turns that object
 * into the packet's int parameters.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验验证码是否匹配
 */
public class CheckCodeMatchRequest {

	public static Packet checkCodeMatched(String phoneNum, String checkCode, String countryId) throws JSONException {
		int[] params = buildCheckCodeParams(phoneNum, checkCode, countryId);
		return new Packet(OpCode.OP_IS_CHECK_CODE_MATCHED, params);
	}

	/**
	 * If an argument is null, its key is left out, because org.json's put removes a key whose
	 * value is null.
	 */
	private static int[] buildCheckCodeParams(String phoneNum, String checkCode, String countryId) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("phone", phoneNum);
		args.put("check_code", checkCode);
		args.put("country_id", countryId);
		return Packet.toIntArray(args);
	}


}
