/*
 * Stores the row the user taps in the airbox picker's single-choice list into the fragment's
 * selectedAirboxIndex, and leaves the dialog open.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class AirboxChoiceListener implements DialogInterface.OnClickListener {
	final HomeFragment fragment;
	AirboxChoiceListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.selectedAirboxIndex = which;
	}
}
