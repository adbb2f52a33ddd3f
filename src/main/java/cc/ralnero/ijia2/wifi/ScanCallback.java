/*
 * Receives the outcome of a WifiScanner scan: either a list of SSID strings or a ScanError.
 */
package cc.ralnero.ijia2.wifi;

import java.util.List;

public interface ScanCallback {

	void onResult(List results);

	void onError(ScanError error);
}
