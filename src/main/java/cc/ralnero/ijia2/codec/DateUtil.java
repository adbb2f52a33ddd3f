/*
 * Formats and parses dates with SimpleDateFormat and lists years, months and days counted back
 * from the current time. Each method creates its own formatter or Calendar per call, and
 * parseMillis wraps parseDate, mapping its null failure result to 0.
 */
package cc.ralnero.ijia2.codec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String dateTimePattern = "yyyy/MM/dd HH:mm:ss";
	public static String datePattern = "yyyy/MM/dd";
	public static String slashDatePattern = "yyyy/MM/dd";
	public static String timePattern = "HH:mm:ss";

	// 周
	public static String weekdayPattern = "EEEE";
	// 时
	public static String hourPattern = "HH";
	// 秒
	public static String secondPattern = "ss";

	public static long toMillis(Date date) {
		return date.getTime();
	}

	// 获取当前年份
	public static int currentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	// 获取当前月份，0至11
	public static int currentMonth() {
		return Calendar.getInstance().get(Calendar.MONTH);
	}

	// 获取当前天，1至31
	public static int currentDay() {
		return Calendar.getInstance().get(Calendar.DATE);
	}

	/**
	 * Returns null rather than throwing when sdate does not match pattern; the ParseException is
	 * only printed.
	 */
	public static Date parseDate(String sdate, String pattern) {
		SimpleDateFormat df = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = df.parse(sdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static long parseMillis(String sdate, String pattern) {
		Date date = DateUtil.parseDate(sdate, pattern);
		// So 0 is returned both on failure and for the epoch itself.
		return date == null ? 0 : DateUtil.toMillis(date);
	}

	/**
	 * Uses a dash separator, unlike the slash patterns above; a null argument throws on unboxing.
	 */
	public static String formatDay(Long timeInMillis) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new java.util.Date(timeInMillis));
		return date;
	}

	public static String formatNow(String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,
				Locale.CHINESE);
		return dateFormat.format(Calendar.getInstance().getTime());
	}

	public static String extractMonth(String date) {
		// Returns the second slash-separated field, the MM part of a yyyy/MM/dd value; input
		// without a slash throws ArrayIndexOutOfBoundsException.
		String[] str = date.split("/");
		return str[1];
	}

	/**
	 * 构建时间选择器内容
	 * 
	 * @param type
	 *            0 年份，1月份，2天
	 * @param limit
	 *            年份的起始值，为0时年份列表为空
	 * @return 选项列表
	 */
	public static ArrayList listDateOptions(int type, int limit) {
		ArrayList options = new ArrayList<>();
		switch (type) {
		case 0:
			if (limit != 0) {
				int currYear = currentYear();
				// i runs from currentYear - limit down to 0, giving years from limit up to now:
				// with current year Y and limit Y-2 the list is Y-2, Y-1, Y, and a limit above the
				// current year gives an empty list.
				for (int i = currYear - limit + 1 - 1; i >= 0; i--) {
					Calendar calendar = Calendar.getInstance();
					calendar.add(Calendar.YEAR, -i);
					options.add(calendar.get(Calendar.YEAR));
				}
			}
			break;
		case 1:
			for (int i = 11; i >= 0; i--) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MONTH, -i);
				// Twelve months ending with the current one, oldest first, as 1-based numbers.
				options.add(calendar.get(Calendar.MONTH) + 1);
			}
			break;
		case 2:
			// Stops at i = 1, so today is excluded and the list holds the 30 preceding
			// days-of-month, oldest first.
			for (int i = 30; i > 0; i--) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.DATE, -i);
				options.add(calendar.get(Calendar.DATE));
			}
			break;
		}
		return options;
	}

	public static int chineseWeekdayIndex(String pattern) {
		int weekIndex = 0;
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,
				Locale.CHINESE);
		String weekStr = dateFormat.format(Calendar.getInstance().getTime());
		// Only a full weekday-name pattern such as EEEE can match these names; any other output
		// leaves 0, the same index as Sunday.
		if (weekStr.equals("星期一")) {
			weekIndex = 1;
		} else if (weekStr.equals("星期二")) {
			weekIndex = 2;
		} else if (weekStr.equals("星期三")) {
			weekIndex = 3;
		} else if (weekStr.equals("星期四")) {
			weekIndex = 4;
		} else if (weekStr.equals("星期五")) {
			weekIndex = 5;
		} else if (weekStr.equals("星期六")) {
			weekIndex = 6;
		} else if (weekStr.equals("星期日")) {
			weekIndex = 0;
		}
		return weekIndex;
	}
}
