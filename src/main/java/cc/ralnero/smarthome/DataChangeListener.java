/*
 * Turns a confirmed delete on the air box main page into a remove request built from the air box's
 * device id and type.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.popup.DeleteConfirmListener;
import cc.ralnero.ijia2.remote.RemoteCommands;

class DataChangeListener implements DeleteConfirmListener {
	final AirBoxMainPage page;
	
	DataChangeListener(AirBoxMainPage page) {
		this.page = page;
	}
	
	@Override
	public void onConfirm() {
		// Stores the removal request's mark in page.removeMark.
		page.removeMark = RemoteCommands.removeDevice(page.airbox.getDeviceId(), page.airbox.getType());
	}
}
