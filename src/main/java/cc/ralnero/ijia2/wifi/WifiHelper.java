package cc.ralnero.ijia2.wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {
	
	public WifiHelper(Context context) {
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		connectionInfo = wifiManager.getConnectionInfo();
	}
	
	public String getSsid() {
		return wifiManager.getConnectionInfo().getSSID();
	}
	
	public void connectNetwork(WifiConfiguration wiWifiConfiguration){
		int a=wifiManager.addNetwork(wiWifiConfiguration);
		
		boolean b=wifiManager.enableNetwork(a, true);
		System.out.println("a--"+a);
		System.out.println("b--"+b);
	}
	public void enableWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public boolean isWifiEnabled() {
		return wifiManager.isWifiEnabled();
	}

	// The phone's address on the Wi-Fi network as the int WifiInfo gives, read when this helper was
	// made; the link client hands it to the device, which connects back to it.
	public int getNetworkType() {
		return connectionInfo.getIpAddress();
	}
	
	private WifiManager wifiManager;
	private WifiInfo connectionInfo;
}
