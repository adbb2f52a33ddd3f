/*
 * Polls the charge level every 2 seconds once charging resumes from full, counting idle ticks.
 * When the level has risen at least two points above lastLevel, it estimates the remaining charge
 * time and sends it as a socket setting. It then hands over to the report task every 10 minutes.
 * Otherwise it counts a tick and reposts itself.
 */
package cc.ralnero.ijia2.service;

import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.remote.RemoteCommands;

class ProtectCheckTask implements Runnable {

		final ProtectService service;

		ProtectCheckTask(ProtectService service) {
			this.service = service;
		}

		@Override
		public void run() {
			if (service.batteryLevel - service.lastLevel >= 2) {
				// level has risen by at least two points since the last sample
				int delta = service.batteryLevel - service.lastLevel;
				service.lastLevel = service.batteryLevel;
				// Each idle tick stands for a 2000 ms repost, so a is milliseconds per percent
				// point. For example, 90 ticks with a delta of 2 give a = 90000.
				int a = (service.idleTicks * 2000) / delta;
				int b = 100 - service.lastLevel;
				int n = 0;
				// The remaining points b select a base: over 20 gives 1200000, 16-20 gives
				// 1100000, 11-15 gives 1000000, 6-10 gives 900000, 4-5 gives 700000, and 3 or less
				// gives 600000. The sum is divided by 1000, so a*b/1000 is the estimated seconds
				// for the rest of the charge. For example, a = 90000 and b = 5 give (700000 +
				// 450000) / 1000 = 1150.
				if (b <= 20 && b > 15) {
					n = 1100000 + a * b;
					n = n /1000;
					DeviceData data = new DeviceData(3, 1, 2, n, service.deviceId);
					service.taskId = RemoteCommands.setWallSocketSetting(service.deviceId
							, service.deviceType
							, data); 
				} else if (b <= 15 && b > 10) {
					n = 1000000 + a * b;
					n = n /1000;
					DeviceData data = new DeviceData(3, 1, 2, n, service.deviceId);
					service.taskId = RemoteCommands.setWallSocketSetting(service.deviceId
							, service.deviceType
							, data); 
				} else if (b <= 10 && b > 5) {
					n = 900000 + a * b;
					n = n /1000;
					DeviceData data = new DeviceData(3, 1, 2, n, service.deviceId);
					service.taskId = RemoteCommands.setWallSocketSetting(service.deviceId
							, service.deviceType
							, data); 
				} else if (b <= 5 && b > 3) {
					n = 700000 + a * b;
					n = n /1000;
					DeviceData data = new DeviceData(3, 1, 2, n, service.deviceId);
					service.taskId = RemoteCommands.setWallSocketSetting(service.deviceId
							, service.deviceType
							, data);
				} else if (b <= 3) {
					n = 600000 + a * b;
					n = n /1000;
					DeviceData data = new DeviceData(3, 1, 2, n, service.deviceId);
					service.taskId = RemoteCommands.setWallSocketSetting(service.deviceId
							, service.deviceType
							, data);
				} else if (b > 20) {
					n = 1200000 + a * b;
					n = n /1000;
					DeviceData data = new DeviceData(3, 1, 2, n, service.deviceId);
					service.taskId = RemoteCommands.setWallSocketSetting(service.deviceId
							, service.deviceType
							, data);
				}
				
				// The report task measures its first 10-minute rise from this level.
				service.lastReportLevel = service.batteryLevel;
				service.handler.postDelayed(service.reportTask, 600000);
			} else {
				// Not enough rise yet, so the tick is counted and the poll repeats in 2 seconds.
				service.idleTicks++;
				service.delayHandler.postDelayed(service.checkTask, 2000);
			}
		}
	}
