/*
 * Applies the airbox choice when the picker's OK button is pressed. The device at the fragment's
 * selectedAirboxIndex is saved as the current user's airbox, and the value returned by requesting
 * that device's state becomes the fragment's cityId.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.List;

class AirboxConfirmListener implements DialogInterface.OnClickListener {
	private final List airboxes;
	final HomeFragment fragment;
	
	AirboxConfirmListener(HomeFragment fragment, List airboxes) {
		this.fragment = fragment;
		this.airboxes = airboxes;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With an empty airbox list the picker leaves the index at 0, and 0 is not below size 0,
		// so nothing is saved.
		if (fragment.selectedAirboxIndex < airboxes.size()) {
			Preferences.setAirbox(Preferences.getCurrentUser(), ((AirboxDevice) airboxes.get(fragment.selectedAirboxIndex)).getDeviceId());
			fragment.cityId = RemoteCommands.getDeviceState(((AirboxDevice) airboxes.get(fragment.selectedAirboxIndex)).getDeviceId());
		}
	}
}
