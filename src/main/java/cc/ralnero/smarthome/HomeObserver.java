/*
 * Forwards StateHolder notifications to HomeFragment.updateWeather. It reads the current data from
 * the StateHolder singleton instead of using the passed argument, and ignores other observables.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.StateHolder;

import java.util.Observable;
import java.util.Observer;

class HomeObserver implements Observer {

	final HomeFragment fragment;
	HomeObserver(HomeFragment homeFragment) {
		this.fragment = homeFragment;
	}

	@Override
	public void update(Observable observable, final Object data) {
		if (observable instanceof StateHolder) {
			fragment.updateWeather(StateHolder.getInstance().getData());
		}
	}

}
