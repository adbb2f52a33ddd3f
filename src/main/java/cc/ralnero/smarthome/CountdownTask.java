/*
 * On each timer run, posts a label update to the UI thread while countdown is nonzero, and a
 * button reset when it is zero.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

 class CountdownTask extends TimerTask {
	final ChangePhoneNumPage page;

	CountdownTask(ChangePhoneNumPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (page.countdown == 0) {
			page.runOnUiThread(new FinishCountdownRunnable(this));
		} else {
			page.runOnUiThread(new UpdateCountdownRunnable(this));
		}
		// The decrement runs after posting, so the UI runnable may read the already-decremented
		// value.
		page.countdown--;
	}
}
