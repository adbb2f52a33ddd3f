/*
 * A timer tick that hands each animation step to the UI thread, where the padding change is
 * applied.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class PaddingAnimTask extends TimerTask {
	final AirBoxMainPage page;
	/**
	 * Shared with PaddingAnimRunnable, starts at 0 and is changed only there.
	 */
	int offset;

	PaddingAnimTask(AirBoxMainPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.runOnUiThread(new PaddingAnimRunnable(this));
	}

}
