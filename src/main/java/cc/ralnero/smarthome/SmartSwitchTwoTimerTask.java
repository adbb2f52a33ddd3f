/*
 * TimerTask that sends message 0 to uiHandler, which moves the blink toggle off the timer thread.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class SmartSwitchTwoTimerTask extends TimerTask {
	final SmartSwitchTwo page;

	SmartSwitchTwoTimerTask(SmartSwitchTwo page) {
		super();

		this.page = page;
	}

	@Override
	public void run() {
		page.uiHandler.sendEmptyMessage(0);
	}
}
