/*
 * Builds the login packet from a CredentialRequest. Its user name, password and country id become
 * a JSON object encoded as int parameters, and the same request object is set as the packet's
 * callback.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginRequest {

	public static Packet login(CredentialRequest request) throws JSONException {
		int[] params = toLoginParams(request);
		Packet packet = new Packet(OpCode.OP_LOGIN, params);
		packet.setCallback(request);
		return packet;
	}

	/**
	 * A null country becomes "86" before the null check. If the phone number or password is null,
	 * no JSON is built and null is returned, so login then creates the packet with null
	 * parameters.
	 */
	private static int[] buildLoginParams(String phoneNum, String pass, String countryEnum) throws JSONException {
		int[] params = null;

		// 未指定国家时默认使用 86
		if(countryEnum == null) {
			countryEnum = "86";
		}

		if (phoneNum != null && pass != null && countryEnum != null) {
			JSONObject args = new JSONObject();
			args.put("user_name", phoneNum);
			args.put("password", pass);
			args.put("country_id", countryEnum);
			params = Packet.toIntArray(args);
		}
		return params;
	}

	private static int[] toLoginParams(CredentialRequest request) throws JSONException {
		return buildLoginParams(request.getUserName(), request.getPassword(), request.getCountryId());
	}

}
