/*
 * Started service that runs maintenance mode (mode 1) for a remote wall socket. onStartCommand
 * reads the mode, device id and device type. In mode 1 it holds a partial wake lock and registers
 * a BatteryReceiver once. Any other mode stops the service. The receiver, ProtectCheckTask and
 * ProtectReportTask all read and write the package-private fields here. Their handlers are created
 * with the service, and onDestroy clears both handlers before deciding whether to restart.
 */
package cc.ralnero.ijia2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

public class ProtectService extends Service {

	private PowerManager.WakeLock wakeLock;
	/**
	 * 正常模式为0 ，养护模式为1
	 */
	int mode;
	int deviceType;
	String deviceId;
	
	private void registerBatteryReceiver(){
		batteryReceiver = new BatteryReceiver(this);
		batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, batteryFilter);
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// ON_AFTER_RELEASE is combined with the partial lock, and the tag is the class name.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, getClass()
					.getCanonicalName());
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Clearing the field lets acquireWakeLock create a fresh lock on the next start.
			wakeLock = null;
		}
	}
	
	boolean fullNotified = false;
	boolean powerConnected = true;
	int batteryLevel;
	int lastLevel = 0;
	private BatteryReceiver batteryReceiver;
	private IntentFilter batteryFilter;
	int idleTicks = 0;
	/**
	 * handler drives the 10-minute report task and delayHandler drives the 2-second check task.
	 */
	Handler handler = new Handler();
	Handler delayHandler = new Handler();
	Runnable checkTask = new ProtectCheckTask(this);
	int lastReportLevel;
	Runnable reportTask = new ProtectReportTask(this);
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
		if (batteryReceiver != null) {
			unregisterReceiver(batteryReceiver);
			batteryReceiver = null;
		}
		releaseWakeLock();
		// If mode is still 1, the service restarts itself. The restart intent carries no
		// EXTRA_TYPE, so onStartCommand falls back to the default mode 1.
		if (mode == 1) {
			Intent intent = new Intent(this, ProtectService.class);
			intent.putExtra("EXTRA_REMOTE_DEVICE_ID", deviceId);
			intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", deviceType);
			startService(intent);
		} else {
			super.onDestroy();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The mode defaults to 1 when EXTRA_TYPE is absent.
		mode = intent.getIntExtra("EXTRA_TYPE", 1);
		deviceId = intent.getStringExtra("EXTRA_REMOTE_DEVICE_ID");
		deviceType = intent.getIntExtra("EXTRA_REMOTE_DEVICE_TYPE", 0);
		if (mode == 1) {
			acquireWakeLock();
			// Registration happens only once per instance. Both flags are set so that the first
			// plugged sample below 100 starts the check task, and an early unplug stops the
			// service.
			if (batteryReceiver == null) {
				registerBatteryReceiver();
				fullNotified = true;
				powerConnected = true;
			}
		} else {
			mode = 0;
			stopService(new Intent(this, ProtectService.class));
		}
		// START_REDELIVER_INTENT makes the system deliver the last intent again if the process is
		// killed.
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * Holds the id returned by the most recent setWallSocketSetting call from any of the three
	 * callers.
	 */
	public long taskId;
}
