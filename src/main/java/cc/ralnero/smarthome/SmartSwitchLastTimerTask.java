/*
 * TimerTask that sends message 0 to the page's uiHandler, which moves the blink toggle off the
 * timer thread.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class SmartSwitchLastTimerTask extends TimerTask {
	final SmartSwitchLast page;

	SmartSwitchLastTimerTask(SmartSwitchLast page) {
		super();

		this.page = page;
	}

	@Override
	public void run() {
		page.uiHandler.sendEmptyMessage(0);
	}
}
