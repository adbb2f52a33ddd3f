/*
 * Wraps a TimerSetting for list display and adds a checked flag for selection. It formats the
 * repeat days and the open and close times as text.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.widget.Checkable;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.request.Weekday;

import java.io.Serializable;
import java.util.List;

public class TimerItem implements Checkable, Serializable {

	/**
	 * Only setChecked changes this flag; toggle leaves it unchanged.
	 */
	private boolean checked = false;
	private TimerSetting timer;
	
	public TimerItem(TimerSetting ts) {
		this.timer = ts;
	}
	
	public TimerSetting getTimer() {
		return this.timer;
	}
	
	/**
	 * 每周那几天有效
	 */
	public String getRepeatText(Context context) {
		String repeatText;
		
		// Seven days give the every-day text, no days give the one-time text, and any other count
		// joins the days' short names.
		if(getTimer().getDays().size() == 7) {
			repeatText = context.getString(R.string.timer_everyday);
		} else if(getTimer().getDays().size() == 0) {
			repeatText = context.getString(R.string.timer_once);
		} else {
			StringBuilder sb = new StringBuilder();
			for(Weekday day : (List<Weekday>) getTimer().getDays()) {
				sb.append(context.getString(day.getShortNameRes()))
					.append("、");
			}
			// Drops the trailing one-character separator, so Monday and Wednesday become their two
			// short names with a single separator between them.
			repeatText = sb.substring(0, sb.length() - 1);
		}
		return repeatText;
	}
	
	public String getOpenTime() {
		
		String openTime;
		// With no open action this returns "--:--"; otherwise it pads the hour and minute to two
		// digits, so 7 and 5 give "07:05".
		if(getTimer().isOpenAction() == true) {
			
			String hour = Integer.toString(getTimer().getOpenHour());
			hour = hour.length() == 1 ? "0" + hour : hour;
			String minute = Integer.toString(getTimer().getOpenMinute());
			minute = minute.length() == 1 ? "0" + minute : minute;
			openTime = hour + ":" + minute;
			
		} else {
			openTime = "--:--";
		}
		
		return openTime;
		
	}
	
	public String getCloseTime() {
		
		String closeTime;
		// Same padding as getOpenTime, but for the close hour and minute, and "--:--" when there
		// is no close action.
		if(getTimer().isCloseAction() == true) {
			String hour = Integer.toString(getTimer().getCloseHour());
			hour = hour.length() == 1 ? "0" + hour : hour;
			String minute = Integer.toString(getTimer().getCloseMinute());
			minute = minute.length() == 1 ? "0" + minute : minute;;
			closeTime = hour + ":" + minute;
		} else {
			closeTime = "--:--";
		}
		
		return closeTime;
		
	}
	
	/**
	 * 开启时间
	 */
	public String getOpenTimeText() {
		
		// Formats the open time whatever isOpenAction says. TimerListAdapter checks the action
		// itself before calling this.
		String hour = Integer.toString(getTimer().getOpenHour());
		hour = hour.length() == 1 ? "0" + hour : hour;
		String minute = Integer.toString(getTimer().getOpenMinute());
		minute = minute.length() == 1 ? "0" + minute : minute;
		
		return hour + ":" + minute;
		
	}
	
	/**
	 * 关闭时间
	 */
	public String getCloseTimeText() {
		
		// Same formatting as getOpenTimeText, for the close hour and minute.
		String hour = Integer.toString(getTimer().getCloseHour());
		hour = hour.length() == 1 ? "0" + hour : hour;
		String minute = Integer.toString(getTimer().getCloseMinute());
		minute = minute.length() == 1 ? "0" + minute : minute;
		
		return hour + ":" + minute;
		
	}
	
	/**
	 * 是否生效的具体时间
	 */
	public String[] getWeekDays() {
		
		int repeat = this.timer.getRepeatMode();
		// The repeat mode's binary digits are copied right-aligned into seven slots, lowest bit
		// last: mode 5 is "101" and gives 0,0,0,0,1,0,1.
		String binarySting = Integer.toBinaryString(repeat);
		int repeatLength = binarySting.length();
		int index = 0;
		String[] days = {"0","0","0","0","0","0","0"};
		
		while(repeatLength > 0) {
			String item = binarySting.substring(repeatLength - 1, repeatLength);
			days[days.length - 1 - index] = item;
			repeatLength -- ;
			index ++;
		}
		
		return days;
	}
	
	@Override
	public void toggle() {
	}
	
	@Override
	public boolean isChecked() {
		return this.checked;
	}
	
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public String toString() {
		return "TimerItem [checked=" + checked + ", timer="
				+ timer.toString() + "]";
	}
	
}
