/*
 * Posted by LightUpdateObserver so that refreshLights on the light page runs on the UI thread.
 */
package cc.ralnero.smarthome;

class LightUiRefreshRunnable implements Runnable {

	final LightUpdateObserver owner;

	LightUiRefreshRunnable(LightUpdateObserver observer) {
		owner = observer;
	}

	public void run() {
		owner.page.refreshLights();
	}
}
