/*
 * Holds one device timer: on and off times with the action for each, an enabled flag and the days
 * it repeats. The repeat days exist twice, as the repeatMode bitmask and as the days list of
 * Weekday values. The constructor derives the list from the mask and setDays derives the mask from
 * the list, so both stay in step while days change only through those two paths. fromJson builds
 * an instance from a reply whose times are "hour:minute" strings.
 */
package cc.ralnero.ijia2.request;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TimerSetting implements Serializable {

	private int timerId = 0;
	private int openHour;
	private int openMin;
	private boolean openAction;
	private int closeHour;
	private int closeMin;
	private boolean closeAction;
	private int repeatMode;
	private boolean enabled;
	private List days;

	public TimerSetting(int timerId, int openHour, int openMin, boolean openAction, int closeHour, int closeMin, boolean closeAction, int repeatMode, boolean enabled) {
		this.timerId = timerId;
		this.openHour = openHour;
		this.openMin = openMin;
		this.openAction = openAction;
		this.closeHour = closeHour;
		this.closeMin = closeMin;
		this.closeAction = closeAction;
		this.repeatMode = repeatMode;
		this.enabled = enabled;
		// Example: repeatMode 0x03 gives [MONDAY, SUNDAY], listed in Weekday declaration order.
		days = Weekday.fromBitmask(repeatMode);
	}

	/**
	 * Keys are read with getInt and getString, so a missing or mistyped key throws JSONException.
	 * A time without a colon throws ArrayIndexOutOfBoundsException and a non-numeric part throws
	 * NumberFormatException, neither of which is a JSONException. Example: "07:30" gives hour 7,
	 * minute 30.
	 */
	public static TimerSetting fromJson(JSONObject packet) throws JSONException {
		packet.getInt("action_type");

		String openTimeRaw = packet.getString("open_time");
		int openAction = packet.getInt("open_state");
		String closeTimeRaw = packet.getString("close_time");
		int closeAction = packet.getInt("close_state");
		int id = packet.getInt("timer_id");
		int repeatMode = packet.getInt("repeat_flag");
		// Only action_code 1 enables the timer; 0, 2 or any other value disables it. The same rule
		// applies to open_state and close_state below.
		boolean enable = packet.getInt("action_code") == 1;
		String[] openTimes = openTimeRaw.split(":");
		String[] closeTimes = closeTimeRaw.split(":");
		int hour1 = Integer.parseInt(openTimes[0]);
		int min1 = Integer.parseInt(openTimes[1]);
		boolean act1 = openAction == 1;
		int hour2 = Integer.parseInt(closeTimes[0]);
		int min2 = Integer.parseInt(closeTimes[1]);
		boolean act2 = closeAction == 1;
		return new TimerSetting(id, hour1, min1, act1, hour2, min2, act2, repeatMode, enable);
	}

	public int getOpenHour() {
		return openHour;
	
	}

	public void setOpenHour(int hour) {
		this.openHour = hour;
	}

	public void setOpenMinute(int min) {
		this.openMin = min;
	}

	public boolean isOpenAction() {
		return openAction;
	}

	public void setOpenAction(boolean action) {
		this.openAction = action;
	}

	public int getOpenMinute() {
		return openMin;
	}

	public void setCloseAction(boolean closeAction) {
		this.closeAction = closeAction;
	}

	public void setCloseHour(int closeHour) {
		this.closeHour = closeHour;
	}

	public int getCloseHour() {
		return closeHour;
	}

	public void setCloseMinute(int closeMin) {
		this.closeMin = closeMin;
	}

	public int getCloseMinute() {
		return closeMin;
	}

	public boolean isCloseAction() {
		return closeAction;
	}

	public List getDays() {
		return days;
	}

	public int getRepeatMode() {
		return repeatMode;
	}

	public int getTimerId() {
		return timerId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Rebuilds repeatMode from the new list, e.g. [MONDAY, SUNDAY] gives 0x02 | 0x01 = 0x03. The
	 * list reference itself is stored.
	 */
	public void setDays(List days) {
		this.days = days;
		repeatMode = Weekday.toBitmask(days);
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Minutes are not zero-padded: hour 7, minute 5 gives "7:5", not "07:05".
	 */
	public String getOpenTimeText() {
		return Integer.toString(openHour) + ":" + Integer.toString(openMin);
	}

	public String getCloseTimeText() {
		return Integer.toString(closeHour) + ":" + Integer.toString(closeMin);
	}

	@Override
	public String toString() {
		return "STimer [timerId=" + timerId + ", openHour=" + openHour + ", openMin=" + openMin + ", openAction=" + openAction + ", closeHour=" + closeHour
				+ ", closeMin=" + closeMin + ", closeAction=" + closeAction + ", repeatMode=" + repeatMode + ", enable=" + enabled + ", list=" + days + "]";
	}

}
