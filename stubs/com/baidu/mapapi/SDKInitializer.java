// Stand-in for the Baidu Map SDK (com.baidu.mapapi), because that SDK is not served by any Maven
// repository and needs its native libraries, an API key and Baidu's map servers.
// JVM-safe: it draws no tiles, reaches no server and calls back only when a test drives it.
// Only the members the app uses.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    /** The app calls it before its map views are made; this stand-in has nothing to set up. */
    public static void initialize(Context context) {
    }
}
