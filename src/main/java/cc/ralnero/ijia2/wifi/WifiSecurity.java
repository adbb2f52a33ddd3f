/*
 * Security types for wifi_conf. getValue gives the lowercase token that ConfigBuilder writes
 * between the SSID and the password, such as wpa2_aes for WPA2_AES.
 */
package cc.ralnero.ijia2.wifi;

public enum WifiSecurity {
	NONE("none"), WEP("wep"),
	WPA_TKIP("wpa_tkip"), WPA_AES("wpa_aes"),
	WPA2_TKIP("wpa2_tkip"), WPA2_AES("wpa2_aes"),
	WPA_WPA2_TKIP("wpawpa2_tkip"), WPA_WPA2_AES("wpawpa2_aes");

	private final String value;

	private WifiSecurity(String value) {
		this.value = value;
	}

	String getValue() {
		return value;
	}
}
