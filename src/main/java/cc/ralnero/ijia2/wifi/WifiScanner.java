/*
 * Entry point for Wi-Fi scans. It holds the context, callback, WifiManager, lock, condition, flag
 * and receiver that ScanTask and ScanResultReceiver share. Each startScan call starts a new
 * ScanTask thread.
 */
package cc.ralnero.ijia2.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class WifiScanner {
	Context context;
	ScanCallback callback;
	WifiManager wifiManager;
	Lock lock;
	Condition scanCondition;
	/**
	 * Written by the receiver and read by ScanTask, both while holding the lock.
	 */
	boolean scanDone = false;
	ScanResultReceiver scanReceiver;

	public WifiScanner(Context context, ScanCallback callback) {
		this.context = context;
		this.callback = callback;
		this.lock = new ReentrantLock();
		this.scanCondition = lock.newCondition();
		this.wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
		this.scanReceiver = new ScanResultReceiver(this);
	}

	public void startScan() {
		new Thread(new ScanTask(this)).start();
	}
}
