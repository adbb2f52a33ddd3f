/*
 * Passes ItemStore change notifications on to its fragment's refresh; notifications from any other
 * Observable are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.ItemStore;

import java.util.Observable;
import java.util.Observer;

class AreaListObserver implements Observer {

	AreaListObserver(AreaListFragment2 owner) {
		this.owner = owner;
	}

	final AreaListFragment2 owner;

	@Override
	public void update(Observable observable, Object data) {

		if(observable instanceof ItemStore){
			owner.refresh();
		}
	}

}
