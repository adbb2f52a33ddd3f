/*
 * Records each tick in the custom-days dialog straight into the boolean array it was given.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.util.LogUtil;

class TimerDayCheckListener implements DialogInterface.OnMultiChoiceClickListener {
    final TimerSettingPage page;
	private final boolean[] dayChecked;
	TimerDayCheckListener(TimerSettingPage timerSettingPage, boolean[] checkedDays) {
	    this.page = timerSettingPage;
	    this.dayChecked = checkedDays;
	}
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	    // 'which' is the day's row in the dialog. The array is shared with the page, so the page
	    // sees the change with no further call.
	    this.dayChecked[which] = isChecked;
	    LogUtil.log("", "");
	}
}
