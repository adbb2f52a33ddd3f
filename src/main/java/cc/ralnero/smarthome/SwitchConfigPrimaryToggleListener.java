/*
 * Copies a compound button's state into an OptionSetting: checked sets CommandType.ON and
 * unchecked sets OFF. The setting changes only when the checked state changes, and that includes
 * setChecked calls made after the listener is attached.
 */
package cc.ralnero.smarthome;

import android.widget.CompoundButton;

import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.OptionSetting;

class SwitchConfigPrimaryToggleListener implements CompoundButton.OnCheckedChangeListener {
	final SwitchConfigPage page;
	private final OptionSetting setting;

	SwitchConfigPrimaryToggleListener(SwitchConfigPage page, OptionSetting setting) {
		super();

		this.page = page;
		this.setting = setting;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (isChecked) {
			setting.setOption(CommandType.ON);
		} else {
			setting.setOption(CommandType.OFF);
		}
	}
}
