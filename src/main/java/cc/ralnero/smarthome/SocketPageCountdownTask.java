/*
 * Timer tick for SocketPage's delay countdown. Each run posts either a text update or cancelDelay
 * to the UI thread, then lowers delaySeconds.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class SocketPageCountdownTask extends TimerTask {
	final SocketPage page;

	SocketPageCountdownTask(SocketPage page) {
		super();

		this.page = page;
	}

	@Override
	public void run() {
		// The text is formatted before the value is lowered, so it shows the value remaining at
		// this tick.
		String message = SocketPage.formatDuration(page.delaySeconds);

		if (page.delaySeconds == 0) {
			page.runOnUiThread(new SocketPageCountdownRefresher(this));
		} else {
			page.runOnUiThread(new SocketPageDelayTextUpdater(this, message));
		}

		// The value drops by 1000 per run and is clamped at 0. For example, 2500 goes to 1500,
		// then 500, then 0, and each run at 0 posts cancelDelay.
		if (page.delaySeconds - 1000 >= 0) {
			page.delaySeconds -= 1000;
		} else {
			page.delaySeconds = 0;
		}
	}
}
