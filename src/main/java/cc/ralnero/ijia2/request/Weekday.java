/*
 * Days of the week, each with a display string resource, a bit in the timer repeat mask and a sort
 * position. toBitmask and fromBitmask convert between a day list and the mask. Sunday holds the
 * lowest bit, 0x01, and Monday through Saturday take 0x02 to 0x40, while sortIndex runs from
 * Monday 0 to Sunday 6.
 */
package cc.ralnero.ijia2.request;

import cc.ralnero.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum Weekday {

	MONDAY(R.string.timer_mon2, R.string.timer_mon2, 0x02, 0), TUESDAY(
			R.string.timer_tus2, R.string.timer_tus2, 0x04, 1), WEDNESDAY(
			R.string.timer_thi2, R.string.timer_thi2, 0x08, 2), THURSDAY(
			R.string.timer_wen2, R.string.timer_wen2, 0x10, 3), FRIDAY(
			R.string.timer_fri2, R.string.timer_fri2, 0x20, 4), SATURDAY(
			R.string.timer_sat2, R.string.timer_sat2, 0x40, 5), SUNDAY(
			R.string.timer_sun2, R.string.timer_sun2, 0x01, 6);

	private final int nameRes;
	private final int shortNameRes;
	private final int dayBit;
	private final int sortIndex;

	private Weekday(int nameRes, int shortNameRes, int dayBit, int sortIndex) {
		this.nameRes = nameRes;
		this.shortNameRes = shortNameRes;
		this.dayBit = dayBit;
		this.sortIndex = sortIndex;
	}

	/**
	 * ORs each day's bit, so duplicates count once and an empty list gives 0; any element that is
	 * not a Weekday fails the cast.
	 */
	public static int toBitmask(List days) {
		int result = 0;
		for (Iterator iterator = days.iterator(); iterator.hasNext();) {
			Weekday day = (Weekday) iterator.next();
			result |= day.dayBit;
		}
		return result;
	}

	/**
	 * Returns days in declaration order, Monday first, and ignores bits outside 0x7F. Example:
	 * 0x41 gives [SATURDAY, SUNDAY].
	 */
	public static List fromBitmask(int bitmask) {
		List days = new ArrayList();
		for (Weekday day : values()) {
			if ((day.dayBit & bitmask) != 0) {
				days.add(day);
			}
		}
		return days;
	}

	public int getNameRes() {
		return nameRes;
	}

	public int getShortNameRes() {
		return shortNameRes;
	}

	public int getSortIndex() {
		return sortIndex;
	}
}
