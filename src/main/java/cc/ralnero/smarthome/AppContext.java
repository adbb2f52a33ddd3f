package cc.ralnero.smarthome;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.request.LocationHelper;

import java.util.ArrayList;

/**
 * The application: a process-wide holder of the current home, the cached automation sensor
 * conditions, the location client and the Wi-Fi state. WifiStateReceiver keeps wifiConnected
 * current; it is true while the phone is joined to the gateway's own network.
 */
public class AppContext extends Application {

    private static AppContext instance;
    /**
     * Sensor conditions of the automation scenes (SensorData), filled by HomePage and the
     * automation pages.
     */
    public static ArrayList<SensorData> cachedList = new ArrayList<SensorData>();
    public LocationHelper cloudClient;
    private HomeFamily currentHome;
    private volatile boolean wifiConnected;
    private WifiStateReceiver wifiReceiver;

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * True for the SSIDs the gateway broadcasts in setup mode ("ijia" and "iNod"); WifiInfo gives
     * them in double quotes.
     */
    public static boolean isIgnoredSsid(String ssid) {
        return "\"ijia\"".equals(ssid) || "\"iNod\"".equals(ssid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        cloudClient = new LocationHelper(getApplicationContext());
        WifiInfo info = ((WifiManager) getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        wifiConnected = info != null && isIgnoredSsid(info.getSSID());
        wifiReceiver = new WifiStateReceiver(this);
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(wifiReceiver, filter);
    }

    public HomeFamily getCurrentHome() {
        return currentHome;
    }

    public void setCurrentHome(HomeFamily home) {
        currentHome = home;
    }

    void setWifiConnected(boolean connected) {
        wifiConnected = connected;
    }

    /**
     * True while the phone is on the gateway's own Wi-Fi.
     */
    public boolean isOnSpecifiedWifi() {
        return wifiConnected;
    }

    public boolean isWifiEnabled() {
        return ((WifiManager) getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    public int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
