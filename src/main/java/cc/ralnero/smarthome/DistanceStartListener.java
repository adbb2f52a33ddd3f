/*
 * Stores each value picked in the picker as the page's condition, overwriting any earlier choice.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.view.PickerListener;

class DistanceStartListener implements PickerListener {
	final DistanceSelectPage page;

	DistanceStartListener(DistanceSelectPage page) {
		this.page=page;
	}

	@Override
	public void onSelect(String value) {
		page.condition = value;
	}
}
