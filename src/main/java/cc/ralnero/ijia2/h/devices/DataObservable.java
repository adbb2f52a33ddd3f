/*
 * Observable base whose update hands a packet to the subclass's shouldNotify and notifies
 * observers only when that returns true.
 */
package cc.ralnero.ijia2.h.devices;

import cc.ralnero.ijia2.protocol.Packet;

import java.util.Observable;
import java.util.Observer;

abstract class DataObservable extends Observable {

	private void notifyChanged() {
		setChanged();
		notifyObservers();
	}

	public void update(Packet response) {
		if (shouldNotify(response)) {
			notifyChanged();
		}
	}

	/**
	 * Registering notifies every registered observer at once, so a newcomer gets the current state
	 * immediately.
	 */
	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
		notifyChanged();
	}

	protected abstract boolean shouldNotify(Packet response);

}
