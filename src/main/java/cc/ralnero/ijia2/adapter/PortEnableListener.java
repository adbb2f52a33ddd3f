/*
 * Keeps a port's disabled flag and the visibility of its name, area and device rows in step with
 * its enable toggle, then asks the PortConfigView to refresh. Unchecking marks the port disabled
 * and sets the three rows to GONE, so they take no space. Checking clears the flag and shows them
 * again.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.CompoundButton;

import cc.ralnero.ijia2.model.PortItem;

class PortEnableListener implements CompoundButton.OnCheckedChangeListener {
	final PortConfigView owner;
	private final PortItem port;
	private final View areaRow;
	private final View deviceNumRow;
	private final View portNameRow;
	
	PortEnableListener(PortConfigView owner, PortItem port, View areaRow, View deviceNumRow, View portNameRow){
		this.owner = owner;
		this.port = port;
		this.areaRow = areaRow;
		this.deviceNumRow = deviceNumRow;
		this.portNameRow = portNameRow;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		port.setDisabled(!isChecked);
		final int visible = isChecked ? View.VISIBLE : View.GONE;
		this.areaRow.setVisibility(visible);
		this.deviceNumRow.setVisibility(visible);
		this.portNameRow.setVisibility(visible);
		owner.refresh();
	}
}
