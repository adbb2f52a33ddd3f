/*
 * Shows the remaining seconds on the fetch-code button. For example, a countdown of 59 is shown as
 * 59 followed by the localized seconds suffix.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;

 class UpdateCountdownRunnable implements Runnable {
	final CountdownTask task;

	UpdateCountdownRunnable(CountdownTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.page.fetchCodeButton.setText(task.page.countdown + task.page.getString(R.string.change_phonenum_second));
	}
}
