/*
 * Reloads the area page's floor state whenever the observed ItemStore reports a change. Notices
 * from any other Observable are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.ItemStore;

import java.util.Observable;
import java.util.Observer;

class AreaDeviceObserver implements Observer {
	final AreaDetailPage page;
	
	AreaDeviceObserver(AreaDetailPage page) {
		this.page = page;
	}
	@Override
	public void update(Observable data, Object notice) {
        if (data instanceof ItemStore) {
            page.loadFloorState();
        }
	}

}
