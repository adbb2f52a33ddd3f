/*
 * Runs on the UI thread and puts the remaining sign-up countdown on the fetch-code button, as the
 * seconds number followed by a localized unit string.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;

class CountdownTextRunnable implements Runnable {
	final SignUpCountdownTask task;

	CountdownTextRunnable(SignUpCountdownTask signupcountdowntask) {
		super();

		this.task = signupcountdowntask;
	}

	@Override
	public void run() {
		// For example, countdownSeconds 42 shows "42" followed by the regist_second text.
		this.task.page.fetchCodeButton.setText((new StringBuilder(String.valueOf(this.task.page
								.countdownSeconds))).append(
								this.task.page.getString(R.string.regist_second))
								.toString());
	}
}
