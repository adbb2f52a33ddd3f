/*
 * Opens the weekday dialog when the repeat row is tapped, passing the popup's dayNames and its
 * live dayChecked array.
 */
package cc.ralnero.ijia2.popup;

import android.view.View;

class ModeRowClickListener implements View.OnClickListener {
	ModeRowClickListener(TimerSettingPopup tsp) {
		this.tsp = tsp;
	}

	final TimerSettingPopup tsp;

	@Override
	public void onClick(View v) {
		tsp.showDayDialog(tsp.dayNames, tsp.dayChecked);
	}

}
