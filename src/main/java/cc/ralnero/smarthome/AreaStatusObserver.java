/*
 * Calls initHandler on the area page whenever the observed StateCache changes. Updates from any
 * other Observable are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.StateCache;

import java.util.Observable;
import java.util.Observer;

class AreaStatusObserver implements Observer {
	final AreaDetailPage page;
	
	AreaStatusObserver(AreaDetailPage page) {
		this.page = page;
	}
	@Override
	public void update(Observable data, Object notice) {
        if (data instanceof StateCache) {
            page.initHandler();
        }
	}
}
