/*
 * Handles battery-change broadcasts for ProtectService. It stores the level in the service and
 * reacts to the plug state. While AC or USB power is plugged in, it sends a socket setting when
 * the level reaches 100. It sends a different setting when the level drops from a notified full
 * state, and that case also starts the service's check task two seconds later. On any other plug
 * state, if power was seen as connected, it shows a tip, sets mode 0 and stops the service, so
 * onDestroy does not restart it.
 */
package cc.ralnero.ijia2.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

class BatteryReceiver extends BroadcastReceiver {
		final ProtectService service;

		BatteryReceiver(ProtectService service) {
			super();
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
				// A missing "level" extra reads as 0.
				service.batteryLevel = intent.getIntExtra("level", 0);
				
				int plugged = intent.getIntExtra("plugged", 0);

				switch (plugged) {
				case BatteryManager.BATTERY_PLUGGED_AC:
				case BatteryManager.BATTERY_PLUGGED_USB:
					// The flag is cleared on every plugged sample and set again only at level 100.
					// So the unplug branch below fires only if the last plugged sample was full,
					// or if no plugged sample has arrived since onStartCommand set the flag.
					service.powerConnected = false;
					if (service.batteryLevel == 100) {
						service.fullNotified = true;
						service.powerConnected = true;
						DeviceData data = new DeviceData(3, 1, 2, 10, service.deviceId);
						service.taskId = RemoteCommands.setWallSocketSetting(service.deviceId
								, service.deviceType
								, data); 
					} else if (service.fullNotified) {
						// Coming down from full, lastLevel becomes the baseline that
						// ProtectCheckTask measures the rise against.
						service.lastLevel = service.batteryLevel;
						service.fullNotified = false;
						
						DeviceData data = new DeviceData(3, 1, 2, 6000, service.deviceId);
						service.taskId = RemoteCommands.setWallSocketSetting(service.deviceId
								, service.deviceType
								, data);
						
						// Starts the polling loop; ProtectCheckTask reposts itself every 2 seconds
						// until the level has risen two points.
						service.delayHandler.postDelayed(service.checkTask, 2000);
					}
					break;
				
				default:
					if (service.powerConnected) {
						service.powerConnected = false;
						TipToaster.showTip(service, R.string.wallsocket_protect_unconnect);
						service.mode = 0;
						service.stopService(new Intent(service, ProtectService.class));
					}
					break;
				}
			}
		}
	}
