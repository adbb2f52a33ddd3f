package cc.ralnero.ijia2.request;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取空气宝监测详情
 */
public class AirboxDetailRequest {

	/**
	 * Shared by every call and not synchronized; this assumes replies are parsed one at a time, in
	 * arrival order.
	 */
	static HashMap cache_data = new HashMap();
	static int count = 0;

	/**
	 * 创建空气宝数据获详情请求信息
	 * 
	 * @param deviceId
	 *            空气宝设备id
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param unitCode
	 *            数据类型
	 * @return Packet
	 * @throws JSONException
	 */
	public static Packet createAirboxDetail(String deviceId, String year,
			String month, String day, String informationType, String unitCode)
			throws JSONException {
		int[] data = buildAirboxDetailParams(deviceId, year, month, day,
				informationType, unitCode);
		return new Packet(OpCode.OP_AIRBOX_DETAIL, data);
	}

	/**
	 * 解析
	 * 
	 * @param payload
	 *            返回包的数据区
	 * @return 监测数据，数据未收齐或出错时为null
	 */
	public static HashMap parseAirboxDetail(String payload) {
		// Returns null for a non-zero errcode, for a JSON error, and for each of the first six
		// unit_code 2 replies.
		try {
			HashMap map = new HashMap();
			JSONObject json = new JSONObject(payload);

			int errcode = json.getInt("errcode");
			if (errcode == 0) {
				// 监测信息请求参数
				JSONObject information = json.getJSONObject("information");
				int unit_code = information.getInt("unit_code");
				map = Packet.jsonToMap(information);
				if (unit_code == 2) {
					// unit_code 2 replies are merged here; on the seventh reply (count already 6)
					// the merged map is returned and the state reset. A key seen again overwrites
					// the earlier value.
					cache_data.putAll(map);
					// 累计７组数据后一并返回

					if (count == 6) {
						map.putAll(cache_data);
						cache_data.clear();
						count = 0;
						return map;
					}
					count++;

				} else {
					// Any other unit code resets the counter and clears cache_data.
					cache_data.clear();
					count = 0;
					return map;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 构建监测信息参数
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 * @param day
	 *            日
	 * @param unitCode
	 *            数据类型
	 * @return
	 * @throws JSONException
	 */
	private static int[] buildAirboxDetailParams(String deviceId, String year,
			String month, String day, String informationType, String unitCode)
			throws JSONException {
		JSONObject json = new JSONObject();
		json.put("device_id", deviceId);
		json.put("year", year);
		json.put("month", month);
		json.put("day", day);
		json.put("information_type", informationType);
		json.put("unit_code", unitCode);
		return Packet.toIntArray(json);
	}
}
