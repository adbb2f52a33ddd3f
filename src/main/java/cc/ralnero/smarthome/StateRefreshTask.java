/*
 * Timer task storing in turnOffMark whether the converter config's device is updating, always
 * using converterConfig.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.TimerTask;

class StateRefreshTask extends TimerTask {
	
	final ConverterSettingPage page;
	
	StateRefreshTask (ConverterSettingPage page){
		this.page = page;
	}
	
	@Override
	public void run() {
		this.page.turnOffMark = RemoteCommands.getDeviceUpdating(this.page.converterConfig.getId());
	}

}
