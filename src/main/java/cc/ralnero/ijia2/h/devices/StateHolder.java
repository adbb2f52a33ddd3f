/*
 * Singleton observable holding the latest WeatherInfo; every setData call, null included, stores
 * the value and notifies observers, and adding an observer notifies all of them at once.
 */
package cc.ralnero.ijia2.h.devices;

import cc.ralnero.ijia2.request.WeatherInfo;

import java.util.Observable;
import java.util.Observer;

public class StateHolder extends Observable {

	private final static String TAG = StateHolder.class.getSimpleName();

	private static StateHolder instance = null;

	private WeatherInfo data;

	private StateHolder() {

	}

	public synchronized static StateHolder getInstance() {
		if (instance == null) {
			instance = new StateHolder();
		}
		return instance;
	}

	/**
	 * Always returns true, so setData notifies even when the value is unchanged.
	 */
	private boolean storeData(WeatherInfo data) {
		this.data = data;
		return true;
	}

	private void notifyChanged() {
		setChanged();
		notifyObservers();
	}

	public void setData(WeatherInfo data) {
		if (storeData(data)) {
			notifyChanged();
		}
	}

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
		notifyChanged();
	}

	public WeatherInfo getData() {
		return data;
	}
	
}
