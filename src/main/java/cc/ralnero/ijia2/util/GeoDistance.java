package cc.ralnero.ijia2.util;

/**
 * 地球上两点的距离
 */
public class GeoDistance {

	private static double toRadians(double degree) {
		return (degree * Math.PI) / 180;
	}

	/**
	 * 计算地球上两点间的距离
	 * 
	 * @param LonA
	 *            点A的经度
	 * @param LatA
	 *            点A的纬度
	 * @param LonB
	 *            点B的经度
	 * @param LatB
	 *            点B的纬度
	 * @return 点A和点B间的距离
	 */
	public static double distance(double LonA, double LatA, double LonB,
			double LatB) {
		// Equatorial radius in metres, so the result is in metres.
		final double EARTH_RADIUS = 6378137; // 赤道半径
		double latA = toRadians(LatA);
		double latB = toRadians(LatB);
		// 两点纬度之差
		double a = latA - latB;
		// 两点经度之差
		double b = toRadians(LonA) - toRadians(LonB);
		double sLatA2 = Math.sin(a / 2);
		sLatA2 = Math.pow(sLatA2, 2);
		double sLonA2 = Math.sin(b / 2);
		sLonA2 = Math.pow(sLonA2, 2);
		// Haversine formula. Longitude comes before latitude in the arguments, both in degrees.
		double c = 2 * Math.asin(Math.sqrt(sLatA2 + Math.cos(latA)
				* Math.cos(latB) * sLonA2));
		double s = c * EARTH_RADIUS;
		// Keeps four decimals: 1234.56789 becomes 1234.5679.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}
}
