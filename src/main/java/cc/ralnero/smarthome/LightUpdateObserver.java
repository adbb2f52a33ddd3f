/*
 * Observer that answers StateCache notifications by posting refreshLights to the light page's UI
 * thread, so notifications may come from any thread; other Observables are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.StateCache;

import java.util.Observable;
import java.util.Observer;

class LightUpdateObserver implements Observer {

	final MyLightPage page;

	LightUpdateObserver(MyLightPage lightPage) {
		page = lightPage;
	}

	public void update(Observable observable, Object arg) {
		if ((observable instanceof StateCache))
			page.runOnUiThread(new LightUiRefreshRunnable(this));
	}
}
