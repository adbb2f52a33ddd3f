/*
 * TimerTask that sends message 0 to the page's uiHandler, so the image toggle runs on the
 * handler's thread rather than the timer thread.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class SmartSwitchConfigTimerTask extends TimerTask {
	final SmartSwitchConfigPage page;

	SmartSwitchConfigTimerTask(SmartSwitchConfigPage page) {
		super();

		this.page = page;
	}

	@Override
	public void run() {
		page.uiHandler.sendEmptyMessage(0);
	}
}
