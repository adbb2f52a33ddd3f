package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改手机号码
 */
public class ChangePhoneRequest {

	/**
	 * 创建更改手机号请求信息
	 * 
	 * @param new_phone 新手机号
	 * @param password 登陆密码
	 * @param check_code 手机校验验证码
	 * @param country_id 国家ID
	 * @return
	 * @throws JSONException
	 */
	public static Packet createChangePhone(String new_phone,String password,String check_code,String country_id)
			throws JSONException {
		// Only the encoded data is kept; unlike several other requests, no JSON extra is attached
		// to the packet.
		int[] data = buildChangePhoneParams(new_phone,password,check_code,country_id);

		return new Packet(OpCode.OP_CHANGE_PHONE_NUM, data);
	}

	/**
	 * 构建手机号请求参数
	 * 
	 * @param new_phone 新手机号
	 * @param password 登陆密码 
	 * @param check_code 手机校验验证码
	 * @return 手机号的JSON形式
	 * @throws JSONException
	 */
	private static int[] buildChangePhoneParams(String new_phone,
			String password,String check_code,String country_id) throws JSONException {
		// All four values are strings; a null argument drops that key from the payload.
		JSONObject json = new JSONObject();
		json.put("new_phone", new_phone);
		json.put("password", password);
		json.put("check_code", check_code);
		json.put("country_id", country_id);
		return Packet.toIntArray(json);
	}
}
