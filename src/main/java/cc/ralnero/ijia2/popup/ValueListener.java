/*
 * Copies the threshold picked on the value wheel into the popup's public selectedValue field,
 * replacing the seeded default.
 */
package cc.ralnero.ijia2.popup;

import cc.ralnero.ijia2.view.PickerListener;

class ValueListener implements PickerListener {
	ValueListener(ConditionPickerPopup con) {
		this.con = con;
	}

	final ConditionPickerPopup con;

	@Override
	public void onSelect(String value) {
		con.selectedValue = value;
	}

}
