/*
 * Observer that calls refreshAll on the light page whenever a StateCache notifies, on the
 * notifying thread; notifications from other Observables are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.StateCache;

import java.util.Observable;
import java.util.Observer;

class LightStateObserver implements Observer {

	final MyLightPage page;

	LightStateObserver(MyLightPage lightPage) {
		page = lightPage;
	}

	public void update(Observable observable, Object arg) {
		if ((observable instanceof StateCache)) {
			page.refreshAll();
		}
	}
}
