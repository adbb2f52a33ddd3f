/*
 * Refreshes the area page's curtains whenever the observed DeviceCache changes. Updates from any
 * other Observable are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.DeviceCache;

import java.util.Observable;
import java.util.Observer;

class AreaModelObserver implements Observer {
	final AreaDetailPage page;
	
	AreaModelObserver(AreaDetailPage page) {
		this.page = page;
	}
	@Override
	public void update(Observable data, Object notice) {
	    if (data instanceof DeviceCache)
	        page.refreshCurtains();
	}
}
