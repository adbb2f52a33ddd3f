package cc.ralnero.ijia2.util;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AirBoxTips;

import java.util.Calendar;

/**
 * Level texts for the air box main page. Each get*Level returns a string resource id. The bands
 * are AirBoxTips.getLevel's (kinds 0..6 = tem, hum, voc, pm2_5, light, co2, o2; the temperature
 * and humidity bands depend on the current month), and the texts are AirBoxTips' tips.
 */
public class AirQualityLevels {

	private static int level(int kind, double value) {
		String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
		return AirBoxTips.getLevel(String.valueOf(kind), String.valueOf(value), month);
	}

	private static int tip(int kind, double value) {
		return AirBoxTips.getTipStringRes(String.valueOf(kind), level(kind, value));
	}

	public static int getTemperatureLevel(double temperature) {
		return tip(0, temperature);
	}

	public static int getHumidityLevel(double humidity) {
		return tip(1, humidity);
	}

	public static int getVocLevel(double voc) {
		return tip(2, voc);
	}

	public static int getPmLevel(int pm25) {
		return tip(3, pm25);
	}

	public static int getLumenLevel(int lumen) {
		return tip(4, lumen);
	}

	public static int getCo2Level(int co2) {
		return tip(5, co2);
	}

	public static int getOxygenLevel(double oxygen) {
		return tip(6, oxygen);
	}

	/**
	 * The page's score: 100 minus 5 for each level a reading lies from its best level (3 for
	 * temperature, humidity and oxygen, 1 for PM2.5, VOC and CO2). A CO2 or oxygen of 0 is no
	 * sensor (as the page shows it) and counts nothing.
	 */
	public static int computeScore(double temperature, double humidity, int pm25,
			double voc, int co2, double oxygen) {
		int steps = Math.abs(level(0, temperature) - 3)
				+ Math.abs(level(1, humidity) - 3)
				+ (level(3, pm25) - 1)
				+ (level(2, voc) - 1);
		if (co2 != 0) {
			steps += level(5, co2) - 1;
		}
		if (oxygen != 0.0) {
			steps += Math.abs(level(6, oxygen) - 3);
		}
		return 100 - steps * 5;
	}

	/**
	 * 90 and above is excellent, 75 and above good, 60 and above fair, below 60 poor.
	 */
	public static int getScoreLevel(int score) {
		if (score >= 90) {
			return R.string.airbox_score_excellent;
		} else if (score >= 75) {
			return R.string.airbox_score_good;
		} else if (score >= 60) {
			return R.string.airbox_score_fair;
		}
		return R.string.airbox_score_poor;
	}
}
