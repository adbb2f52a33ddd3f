/*
 * Errors passed to ScanCallback.onError: no results within 20 seconds, or a results broadcast
 * containing no networks.
 */
package cc.ralnero.ijia2.wifi;

public enum ScanError {
	SEARCH_WIFI_TIMEOUT, NO_WIFI_FOUND
}
