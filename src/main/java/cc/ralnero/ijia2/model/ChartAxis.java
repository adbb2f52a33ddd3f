package cc.ralnero.ijia2.model;

/**
 * X-axis labels of the air-box history chart, one per column: the hours of the last seven days,
 * the days of a month, and the twelve months of a year.
 */
public class ChartAxis {
	public static String[] weekLabels = new String[24 * 7];
	public static String[] yearLabels = new String[12];

	static {
		for (int i = 0; i < weekLabels.length; i++) {
			weekLabels[i] = Integer.toString(i % 24);
		}
		for (int i = 0; i < yearLabels.length; i++) {
			yearLabels[i] = Integer.toString(i + 1);
		}
	}

	public static String[] monthLabels(int days) {
		String[] labels = new String[days];
		for (int i = 0; i < days; i++) {
			labels[i] = Integer.toString(i + 1);
		}
		return labels;
	}
}
