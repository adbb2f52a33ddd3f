/*
 * Runs on the UI thread once the sign-up countdown reaches zero and calls the page's initHandler.
 */
package cc.ralnero.smarthome;

class ResendRunnable implements Runnable {
	final SignUpCountdownTask task;

	ResendRunnable(SignUpCountdownTask signupcountdowntask) {
		super();

		this.task = signupcountdowntask;
	}

	@Override
	public void run() {
		this.task.page.initHandler();
	}
}
