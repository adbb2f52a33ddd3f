/*
 * Stores each value picked in the picker as the page's conditionValue, overwriting any earlier
 * pick.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.view.PickerListener;

class DistanceEndListener implements PickerListener {
	final DistanceSelectPage page;

	DistanceEndListener(DistanceSelectPage page) {
		this.page=page;
	}

	@Override
	public void onSelect(String value) {
		page.conditionValue = value;
	}
}
