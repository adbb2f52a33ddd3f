package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePasswordRequest {

	/**
	 * 创建更改密码请求信息
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @return Packet
	 * @throws JSONException
	 */
	public static Packet createChangePassword(String oldPassword,
			String newPassword) throws JSONException {
		// Both passwords are put into the payload as given, with no transformation here; a null
		// value drops its key.
		int[] data = buildPasswordParams(oldPassword, newPassword);
		return new Packet(OpCode.OP_CHANGE_PASSWORD, data);
	}

	/**
	 * 构建密码参数
	 * 
	 * @param oldPassword
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 * @return 密码的JSON形式
	 * @throws JSONException
	 */
	private static int[] buildPasswordParams(String oldPassword,
			String newPassword) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("old_password", oldPassword);
		json.put("new_password", newPassword);
		return Packet.toIntArray(json);
	}
}
