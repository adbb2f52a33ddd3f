/*
 * Turns a weather JSON reply into a read-only snapshot and formats its values for display. parse
 * checks errcode, copies the fields into a WeatherInfoBuilder and builds the instance. The getters
 * then map the stored codes to string and drawable resources through the supplied Context.
 */
package cc.ralnero.ijia2.request;

import android.content.Context;

import cc.ralnero.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherInfo {

	/**
	 * Indexed by wind direction code minus one, so codes 1 to 8 select these icons in order; e.g.
	 * code 3 selects the west icon.
	 */
	private static int[] WIND_DIRECTION_ICONS = { R.drawable.wind_direction_south, R.drawable.wind_direction_west_south,
		R.drawable.wind_direction_west, R.drawable.wind_direction_west_north,
		R.drawable.wind_direction_north, R.drawable.wind_direction_east_north,
		R.drawable.wind_direction_east, R.drawable.wind_direction_east_south
	};
	private String city;
	private int temperature;
	private int humidity;
	private int pm25;
	private int windSpeed;
	private int windDirection;
	

	private int weatherCode;

	WeatherInfo(WeatherInfoBuilder builder) {
		this.city = builder.city;
		this.temperature = builder.temperature;
		this.humidity = builder.humidity;
		this.weatherCode = builder.weatherCode;
		this.pm25 = builder.pm25;
		this.windSpeed = builder.windSpeed;
		this.windDirection = builder.windDirection;
	}

	/**
	 * Returns null when errcode is nonzero, when the text is not JSON, or when any of the seven
	 * other keys is missing or of the wrong type; the JSONException is printed.
	 */
	public static WeatherInfo parse(String rawJson) {
		WeatherInfo result = null;
		try {
			JSONObject json = new JSONObject(rawJson);
			int errcode = json.getInt("errcode");
			if (errcode == 0) {
				String city = json.getString("city");
				WeatherInfoBuilder builder = new WeatherInfoBuilder(city);
				builder.setTemperature(json.getInt("temperature"));
				builder.setHumidity(json.getInt("humidity"));
				builder.setWeatherCode(json.getInt("weather"));
				builder.setPm25(json.getInt("pm2.5"));
				builder.setWindSpeed(json.getInt("wind_speed"));
				builder.setWindDirection(json.getInt("wind_direct"));
				result = builder.build();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public String getCity() {
		return city;
	}

	public String getWeatherDescription(Context context) {
		String[] weatherNameArray = context.getResources().getStringArray(R.array.weather);
		String result;
		// code 0x35 maps to the last entry of the array
		if (weatherCode == 0x35) {
			result = weatherNameArray[weatherNameArray.length - 1];
		} else if (weatherCode < weatherNameArray.length && weatherCode >= 0) {
			result = weatherNameArray[weatherCode];
		} else {
			result = context.getString(R.string.mainpage_unknow);
		}
		return result;
	}

	public int getWindDirectionIcon() {
		// wind direction codes start at 1
		return WIND_DIRECTION_ICONS[windDirection - 1];
	}

	public String getWindSpeedText(Context context) {

		String str = null;
		// -1 is also WeatherInfoBuilder's default, so a builder that never sets the speed yields
		// the unknown text too.
		if (windSpeed == -1) {

			str = context.getString(R.string.mainpage_unknow);
		} else {

			// The number is followed directly by the airbox_ji unit string.
			str = Integer.toString(windSpeed) + context.getString(R.string.airbox_ji);
		}
		return str;
	}

	public String getTemperatureText() {

		return Integer.toString(temperature);
	}

	public String getHumidityText() {

		return Integer.toString(humidity);
	}

	public String getPm25Text() {

		return Integer.toString(pm25);
	}

	public int getWeatherCode() {
		return weatherCode;
	}
}
