/*
 * Builds the packet that asks whether weather is available for a city. The JSON object holding the
 * city is encoded into the int parameters and is also attached to the packet as its extra.
 */
package cc.ralnero.ijia2.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询城市天气是否可用
 */
public class CityWeatherRequest {

	public static Packet cityWeather(String city) throws JSONException {
		JSONObject cityArgs = buildCityParams(city);
		int[] params = Packet.toIntArray(cityArgs);
		Packet packet = new Packet(OpCode.OP_IS_CITY_WEATHER_AVALIABLE, params);
		// The same object that was encoded is attached, so the city stays readable on the packet
		// without decoding the int array.
		packet.setExtra(cityArgs);
		return packet;
	}

	private static JSONObject buildCityParams(String city) throws JSONException {
		JSONObject args = new JSONObject();
		args.put("city", city);
		return args;
	}

}
