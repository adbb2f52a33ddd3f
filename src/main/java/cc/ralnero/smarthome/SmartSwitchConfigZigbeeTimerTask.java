/*
 * TimerTask that posts message 0 to the Zigbee page's uiHandler, so the image toggle happens on
 * the handler's thread instead of the timer thread.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class SmartSwitchConfigZigbeeTimerTask extends TimerTask {
	final SmartSwitchConfigZigbee page;

	SmartSwitchConfigZigbeeTimerTask(SmartSwitchConfigZigbee page) {
		super();

		this.page = page;
	}

	@Override
	public void run() {
		page.uiHandler.sendEmptyMessage(0);
	}
}
