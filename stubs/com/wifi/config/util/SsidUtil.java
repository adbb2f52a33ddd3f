// Stand-in for the vendor Wi-Fi config SDK's com.wifi.config.util.SsidUtil, because that SDK is not
// served by any Maven repository. Pure string logic. Only the members the app uses.
package com.wifi.config.util;

public class SsidUtil {

    /**
     * WifiInfo.getSSID() puts a UTF-8 SSID in double quotes; this gives the name without them.
     * A value without the quotes (a hex SSID or "<unknown ssid>") is returned as it is.
     */
    public static String getPlainSsid(String ssid) {
        if (ssid != null && ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
