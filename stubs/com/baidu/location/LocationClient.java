// Stand-in for the Baidu Location SDK (com.baidu.location), because that SDK is not served by any
// Maven repository and needs its native libraries, an API key and Baidu's location servers.
// JVM-safe: it reaches no server and reports nothing unless a test drives it (reportFix). Only the members
// the app uses.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the option, the listeners and the started state. There is no location service behind it:
 * a fix comes only when a run reports one with {@link #reportFix}, and reaches the listeners of
 * the clients that are started.
 */
public class LocationClient {

    private static final List<LocationClient> CLIENTS = new ArrayList<LocationClient>();

    private final Context context;
    private LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
        synchronized (CLIENTS) {
            CLIENTS.add(this);
        }
    }

    /** A fix the device found: every started client hands it to its listeners. */
    public static void reportFix(BDLocation location) {
        List<LocationClient> clients;
        synchronized (CLIENTS) {
            clients = new ArrayList<LocationClient>(CLIENTS);
        }
        for (LocationClient client : clients) {
            if (client.started) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(client.listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
    }
}
