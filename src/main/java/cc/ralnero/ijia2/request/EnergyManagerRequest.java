package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能耗管理
 */
public class EnergyManagerRequest {

	/**
	 * 创建能耗管理请求信息
	 * 
	 * @param link_token 作为home_id发送
	 * @param unit_code数据类型
	 * @param year年
	 * @param month月
	 * @param day日
	 * @return Packet
	 */
	public static Packet createEnergyManager(String link_token, int unit_code,
			int year, int month, int day) throws JSONException {
		// The date parts are sent as separate ints and are not validated here.
		int[] data = buildEnergyManagerParams(link_token, unit_code, year,
				month, day);
		return new Packet(OpCode.OP_ENERGY_MANAGER, data);
	}

	/**
	 * 能耗管理参数
	 * 
	 * @param link_token 作为home_id发送
	 * @param unit_code数据类型
	 * @param year年
	 * @param month月
	 * @param day日
	 * @return 能耗管理参数的JSON形式
	 * @throws JSONException
	 */

	private static int[] buildEnergyManagerParams(String link_token,
			int unit_code, int year, int month, int day) throws JSONException {
		JSONObject json = new JSONObject();
		// link_token is always a single space; the caller's link_token value is sent as home_id
		// instead.
		json.put("link_token", " ");
		json.put("home_id", link_token);
		json.put("unit_code", unit_code);
		json.put("year", year);
		json.put("month", month);
		json.put("day", day);
		return Packet.toIntArray(json);
	}
}
