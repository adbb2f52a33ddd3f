/*
 * Runs one scan on its own thread. It turns Wi-Fi on if needed, registers the shared receiver and
 * starts the scan. It then waits up to 20 seconds on the scanner's condition, reports a timeout if
 * no result arrived, and unregisters the receiver.
 */
package cc.ralnero.ijia2.wifi;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.concurrent.TimeUnit;

class ScanTask implements Runnable {

		final WifiScanner scanner;

		ScanTask(WifiScanner scanner) {
			this.scanner = scanner;
		}

		@Override
		public void run() {
			if (!scanner.wifiManager.isWifiEnabled()) {
				scanner.wifiManager.setWifiEnabled(true);
			}
			scanner.context.registerReceiver(scanner.scanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
			scanner.wifiManager.startScan();
			scanner.lock.lock();
			try {
				scanner.scanDone = false;
				// await returns either when the receiver signals or when 20 seconds pass; scanDone
				// shows which happened.
				scanner.scanCondition.await(20, TimeUnit.SECONDS);
				if (!scanner.scanDone) {
					scanner.callback.onError(ScanError.SEARCH_WIFI_TIMEOUT);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			scanner.lock.unlock();
			// Unregistering after the wait stops later broadcasts from reaching the callback
			// again.
			scanner.context.unregisterReceiver(scanner.scanReceiver);
		}
	}
