// Stand-in for the Baidu Location SDK (com.baidu.location), because that SDK is not served by any
// Maven repository and needs its native libraries, an API key and Baidu's location servers.
// JVM-safe: it reaches no server and reports nothing unless a test drives it. Only the members the app uses.
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the option, the listeners and the started state. There is no location service behind it,
 * so no fix is ever delivered to the listeners by this class.
 */
public class LocationClient {

    private final Context context;
    private LocationClientOption option;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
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
