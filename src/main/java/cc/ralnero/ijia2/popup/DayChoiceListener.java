/*
 * Writes each toggle from the weekday multi-choice dialog straight into the shared checked array,
 * which is the popup's own dayChecked, so changes take effect before OK is pressed.
 */
package cc.ralnero.ijia2.popup;

import android.content.DialogInterface;

class DayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	DayChoiceListener(TimerSettingPopup tsp, boolean[] checked) {
		this.tsp = tsp;
		this.checked = checked;
	}

	private final boolean[] checked;
	final TimerSettingPopup tsp;

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		checked[which] = isChecked;
	}

}
