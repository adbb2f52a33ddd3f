/*
 * Runs on the UI thread when CountdownTask sees zero, and restores the page's code button.
 */
package cc.ralnero.smarthome;

 class FinishCountdownRunnable implements Runnable {
	final CountdownTask task;

	FinishCountdownRunnable(CountdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.page.resetCodeButton();
	}
}
