/*
 * Forwards a click on one port's device-number row to the PortConfigView's listener with that
 * port; clicks are dropped while no listener is set.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.PortItem;

class DeviceNumClickListener implements View.OnClickListener {
	final PortConfigView owner;
	private final PortItem port;
	
	DeviceNumClickListener(PortConfigView owner, PortItem port){
		this.owner = owner;
		this.port = port;
	}
	
	@Override
	public void onClick(View v) {
		if (null != owner.listener) {
			owner.listener.onDeviceNumClicked(port);
		}
	}
}
