/*
 * Receives the Wi-Fi scan outcome for the fragment and hides its progress dialog on both error and
 * result.
 */
package cc.ralnero.smarthome;

import android.widget.Toast;

import cc.ralnero.ijia2.wifi.ScanCallback;
import cc.ralnero.ijia2.wifi.ScanError;

import java.util.List;

 class  WifiScanCallback implements ScanCallback {

     final GatewayConfigFragment fragment;

    WifiScanCallback(GatewayConfigFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(ScanError errCode) {
        Toast.makeText(fragment.getActivity(), "没有wifi啊", Toast.LENGTH_SHORT).show();
        this.fragment.showProgress(false);
    }

    @Override
    public void onResult(List scanResult) {
        // Results go after the placeholder in wifiList, the list that backs the SSID spinner's
        // adapter.
        fragment.wifiList.addAll(scanResult);
        this.fragment.showProgress(false);
    }
}
