// Stand-in for the Baidu Map SDK (com.baidu.mapapi), because that SDK is not served by any Maven
// repository and needs its native libraries, an API key and Baidu's map servers.
// JVM-safe: it draws no tiles, reaches no server and calls back only when a test drives it.
// Only the members the app uses.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Where the map looks: the centre point and the zoom level.
 */
public final class MapStatus {

    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
