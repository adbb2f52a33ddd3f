/*
 * Checkbox listener that writes each change straight into its PortChannel's enabled flag, so the
 * port list itself holds the user's choices.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.CompoundButton;

import cc.ralnero.ijia2.protocol.PortChannel;

class ThresholdCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ThresholdPortAdapter adapter;
	private final PortChannel item;
	
	ThresholdCheckListener(ThresholdPortAdapter adapter, PortChannel item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		item.setEnabled(isChecked);
	}

}
