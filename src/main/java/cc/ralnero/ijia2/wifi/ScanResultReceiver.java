/*
 * Handles the scan-results broadcast. It collects the SSIDs from WifiManager and reports the list,
 * or NO_WIFI_FOUND if it is empty. It then sets scanDone under the shared lock and wakes the
 * waiting ScanTask.
 */
package cc.ralnero.ijia2.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.List;

public class ScanResultReceiver extends BroadcastReceiver {
	final WifiScanner scanner;

	protected ScanResultReceiver(WifiScanner scanner) {
		super();
		this.scanner = scanner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		List<String> result = new ArrayList<String>();
		List<ScanResult> wifiList = scanner.wifiManager.getScanResults();
		// SSIDs are added as given, so duplicates and empty names stay in the list.
		for (ScanResult scanResult : wifiList) {
			result.add(scanResult.SSID);
		}
		if (result.isEmpty()) {
			scanner.callback.onError(ScanError.NO_WIFI_FOUND);
		} else {
			scanner.callback.onResult(result);
		}
		// The flag is set under the lock so that ScanTask, after waking, can tell a delivered
		// result from a timeout.
		scanner.lock.lock();
		scanner.scanDone = true;
		scanner.scanCondition.signalAll();
		scanner.lock.unlock();
	}
}
