/*
 * Converts a WGS-84 latitude and longitude into BD-09 in two chained steps inside convert. First,
 * transformLat and transformLng give polynomial-and-sine offsets, which are scaled to degrees by
 * the ellipsoid radii at that latitude to reach GCJ-02. Then that point is perturbed in polar form
 * and shifted to BD-09. Only constants are shared, so each call stands alone.
 */
package cc.ralnero.ijia2.codec;

/**
 * Turns a phone (GPS, WGS-84) position into the Baidu (BD-09) coordinates the location fences
 * are stored in: WGS-84 to GCJ-02, then GCJ-02 to BD-09.
 */
public class CoordinateConverter {

	private static final double PI = 3.14159265358979324;
	private static final double SEMI_MAJOR_AXIS = 6378245.0;
	private static final double ECCENTRICITY_SQ = 0.00669342162296594323;
	private static final double X_PI = PI * 3000.0 / 180.0;

	/**
	 * Returns {longitude, latitude} as strings.
	 */
	public static String[] convert(double lat, double lng) {
		// Both helpers take the longitude offset as x and the latitude offset as y, in that same
		// order.
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLng(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * PI;
		double magic = 1 - ECCENTRICITY_SQ * Math.sin(radLat) * Math.sin(radLat);
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQ)) / (magic * sqrtMagic) * PI);
		dLng = (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * PI);
		double x = lng + dLng;
		double y = lat + dLat;
		// From here on, the GCJ-02 point is treated with longitude as x and latitude as y.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		// Longitude comes first, then latitude: the reverse of the argument order.
		return new String[] { String.valueOf(z * Math.cos(theta) + 0.0065),
				String.valueOf(z * Math.sin(theta) + 0.006) };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
		return ret;
	}
}
