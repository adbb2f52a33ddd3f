/*
 * Keeps AppContext's wifi flag current. A disabled or unknown wifi state marks it disconnected.
 * Each network state change reads the current connection's SSID and marks it connected only when
 * AppContext.isIgnoredSsid accepts that SSID. Other wifi states leave the flag unchanged.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cc.ralnero.ijia2.util.LogUtil;

class WifiStateReceiver extends BroadcastReceiver {
	final AppContext context;
	
	WifiStateReceiver(AppContext context) {
		this.context = context;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// A missing state extra gives 0, which is WIFI_STATE_DISABLING, so it falls to default
			// and changes nothing.
			switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
			case WifiManager.WIFI_STATE_DISABLED:
			case WifiManager.WIFI_STATE_UNKNOWN:
				this.context.setWifiConnected(false);
				break;
			default:
				break;
			}
		}
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			LogUtil.log("WIFI_RECEIVER", "NETWORK_STATE_CHANGED_ACTION");
			// The wifi service is looked up through the stored AppContext, not through the Context
			// passed to onReceive.
			WifiManager wifi = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo winfo = wifi.getConnectionInfo();
			if (winfo != null && AppContext.isIgnoredSsid(winfo.getSSID()))
				this.context.setWifiConnected(true);
			else
				this.context.setWifiConnected(false);
		}

	}
}
