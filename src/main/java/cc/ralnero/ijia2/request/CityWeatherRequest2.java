package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市天气
 */
public class CityWeatherRequest2 {
	
	/**
	 * 创建获取城市天气
	 * @param city 城市名称
	 * @return Packet
	 * @throws JSONException
	 */
	public static Packet createCityWeather(String city) throws JSONException {
		// The city is sent as given; no JSON extra is kept on the packet.
		int[] data = buildCityParams(city);
		return new Packet(OpCode.OP_CITY_WEATHER, data);
	}

	/**
	 * 构建城市名称
	 * @return 城市名称的JSON形式
	 * @throws JSONException
	 */
	private static int[] buildCityParams(String city) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("city", city);
		return Packet.toIntArray(json);
	}

}
