// Stand-in for the Baidu Map SDK (com.baidu.mapapi), because that SDK is not served by any Maven
// repository and needs its native libraries, an API key and Baidu's map servers.
// JVM-safe: it draws no tiles, reaches no server and calls back only when a test drives it.
// Only the members the app uses.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** The real SDK loads its native libraries and checks the API key here; there is nothing to load. */
    public static void initialize(Context context) {
    }
}
