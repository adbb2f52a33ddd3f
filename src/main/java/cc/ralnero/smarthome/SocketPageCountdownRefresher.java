/*
 * Runnable posted to the UI thread when the countdown reaches zero. It only calls the page's
 * cancelDelay.
 */
package cc.ralnero.smarthome;

class SocketPageCountdownRefresher implements Runnable {
	final SocketPageCountdownTask task;

	SocketPageCountdownRefresher(SocketPageCountdownTask task) {
		super();

		this.task = task;
	}

	@Override
	public void run() {
		task.page.cancelDelay();
	}
}
