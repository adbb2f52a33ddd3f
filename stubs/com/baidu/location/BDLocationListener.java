// Stand-in for the Baidu Location SDK (com.baidu.location), because that SDK is not served by any
// Maven repository and needs its native libraries, an API key and Baidu's location servers.
// JVM-safe: it reaches no server and reports nothing unless a test drives it. Only the members the app uses.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
