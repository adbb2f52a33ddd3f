/*
 * Copies a compound button's state into a CommandMessage's command: checked gives CommandType.ON
 * and unchecked gives OFF. Nothing is written until the checked state changes, and setChecked
 * calls count as changes.
 */
package cc.ralnero.smarthome;

import android.widget.CompoundButton;

import cc.ralnero.ijia2.protocol.CommandMessage;
import cc.ralnero.ijia2.protocol.CommandType;

class SwitchConfigSecondaryToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SwitchConfigPage page;
	private final CommandMessage setting;

	SwitchConfigSecondaryToggleListener(SwitchConfigPage page, CommandMessage setting) {
		super();

		this.page = page;
		this.setting = setting;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			setting.setCommand(CommandType.ON);
		} else {
			setting.setCommand(CommandType.OFF);
		}
	}
}
