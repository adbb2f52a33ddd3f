// Stand-in for the Baidu Map SDK (com.baidu.mapapi), because that SDK is not served by any Maven
// repository and needs its native libraries, an API key and Baidu's map servers.
// JVM-safe: it draws no tiles, reaches no server and calls back only when a test drives it.
// Only the members the app uses.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map model behind a MapView: type, status (centre and zoom) and the markers on it.
 * Status changes made from code are applied at once and not told to the listener, as in the real
 * map; a user's drag is played by a run with {@link #drag}, which the listener follows.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    // The zoom range of the real map: 3 (country) to 21 (street).
    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;

    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus mapStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    private OnMapStatusChangeListener statusChangeListener;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    BaiduMap() {
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        MapStatus next = update.applyTo(mapStatus);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        mapStatus = new MapStatus(next.target, zoom);
    }

    /** A user drags the map until its centre is at target: start, change, finish, as the real map tells them. */
    public void drag(LatLng target) {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(mapStatus);
        }
        mapStatus = new MapStatus(target, mapStatus.zoom);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChange(mapStatus);
            statusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.statusChangeListener = listener;
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(MarkerOptions options) {
        if (options != null) {
            overlays.add(options);
        }
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }
}
