package cc.ralnero.ijia2.weather;

import cc.ralnero.app.R;

/**
 * Maps a weather code to its icon, R.drawable.weather_ic_&lt;code&gt;. The suffixes have gaps
 * (11, 12, 19, 21 to 23 and 25 have no icon), so the name is looked up rather than offset.
 */
public class WeatherIcons {

	/**
	 * Returns null for a code without an icon; the caller then keeps its old icon.
	 */
	public static Integer iconForCode(int code) {
		try {
			return R.drawable.class.getDeclaredField("weather_ic_" + code).getInt(null);
		} catch (Exception e) {
			return null;
		}
	}
}
