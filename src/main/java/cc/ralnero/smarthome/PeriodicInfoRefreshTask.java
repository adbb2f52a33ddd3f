/*
 * A timer task that requests the air box's update state by device id and keeps the request mark in
 * deviceStateMark on the page.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.TimerTask;

class PeriodicInfoRefreshTask extends TimerTask {
	final AirboxInformationPage page;
	
	PeriodicInfoRefreshTask(AirboxInformationPage page) {
		this.page = page;
	}
	
	@Override
    public void run() {
        page.deviceStateMark = RemoteCommands.getDeviceUpdating(page.airbox.getDeviceId());
    }

}
