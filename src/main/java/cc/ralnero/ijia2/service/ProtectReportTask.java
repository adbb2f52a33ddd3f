/*
 * Runs every 10 minutes after ProtectCheckTask hands over. It measures the rise in charge level
 * since the previous report and re-estimates the remaining charge time as milliseconds per point
 * over the window. It sends that estimate with the same banded base values as the check task, then
 * always reschedules itself.
 */
package cc.ralnero.ijia2.service;

import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.remote.RemoteCommands;

class ProtectReportTask implements Runnable {

		final ProtectService service;

		ProtectReportTask(ProtectService service) {
			this.service = service;
		}

		@Override
		public void run() {
			int delta = service.batteryLevel - service.lastReportLevel;
			service.lastReportLevel = service.batteryLevel;
			// With no rise, or a drop, only the reschedule happens. The baseline has already moved
			// to the current level.
			if (delta <= 0) {
				service.handler.postDelayed(this, 600000);
				return;
			}
			// For example, a delta of 3 gives a = 200000. At level 90, b = 10 falls in the 6-10
			// band, so n = (900000 + 2000000) / 1000 = 2900.
			int a = 600000 / delta;
			int b = 100 - service.lastReportLevel;
			int n = 0;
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
			
			service.handler.postDelayed(this, 600000);
		}
	}
