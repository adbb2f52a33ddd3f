/*
 * Timer task that asks whether the page's device is updating and stores the answer in turnOffMark,
 * on the Timer's thread; the id comes from the config matching conOrAirType, else is empty.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.TimerTask;

class StatePollTask extends TimerTask{
	
	final ConverterSettingPage page;
	
	StatePollTask(ConverterSettingPage page){
		this.page = page;
	}
	
	@Override
	public void run() {
		String deviceId = "";
		if (this.page.conOrAirType.equals("con")) {
			deviceId = this.page.converterConfig.getId();
		} else if (this.page.conOrAirType.equals("air_con")){
			deviceId = this.page.airConfig.getId();
		}
		this.page.turnOffMark = RemoteCommands.getDeviceUpdating(deviceId);
		
		
	}

}
