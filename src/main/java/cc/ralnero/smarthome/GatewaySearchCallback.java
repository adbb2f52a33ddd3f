/*
 * Scan callback for waitForWifi: for each result list of SSID strings, it connects to the first of
 * the two gateway SSIDs it finds, using a configuration from buildWifiConfig with a fixed key;
 * scan errors are ignored.
 */
package cc.ralnero.smarthome;

import android.net.wifi.WifiConfiguration;

import cc.ralnero.ijia2.wifi.ScanCallback;
import cc.ralnero.ijia2.wifi.ScanError;

import java.util.Iterator;
import java.util.List;

class GatewaySearchCallback implements ScanCallback
{

    final GatewayConnectTask task;

    GatewaySearchCallback(GatewayConnectTask task)
    {
        this.task = task;
    }

    @Override
    public void onResult(List list)
    {
        Iterator iterator = list.iterator();
        while(iterator.hasNext()){
            String s = (String)iterator.next();
            if(s.equals("ijia")||s.equals("iNod")){
                WifiConfiguration wificonfiguration = task.fragment.buildWifiConfig(s, "12345678");
                AddGatewayFragment.gatewayHelper.connectNetwork(wificonfiguration);
                // Stopping at the first match means at most one connection attempt is made per
                // result list.
                break;
            }

        }
    }

    @Override
    public void onError(ScanError scanError)
    {
    }

}
