/*
 * Copies the comparison symbol picked on the condition wheel into the popup's public
 * selectedCondition field, replacing the value seeded by the constructor.
 */
package cc.ralnero.ijia2.popup;

import cc.ralnero.ijia2.view.PickerListener;

class ConditionListener implements PickerListener {
	ConditionListener(ConditionPickerPopup con) {
		this.con = con;
	}

	final ConditionPickerPopup con;

	@Override
	public void onSelect(String condition) {
		con.selectedCondition = condition;
	}

}
