// Stand-in for the Baidu Map SDK (com.baidu.mapapi), because that SDK is not served by any Maven
// repository and needs its native libraries, an API key and Baidu's map servers.
// JVM-safe: it draws no tiles, reaches no server and calls back only when a test drives it.
// Only the members the app uses.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map model behind a MapView: type, status (centre and zoom, none until the app sets them) and the
 * markers on it. Status changes made from code are applied at once and not told to the listener; a
 * user's drag is played by a run with {@link #drag}, which the listener follows.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private int mapType = MAP_TYPE_NORMAL;
    private MapStatus mapStatus = new MapStatus(null, Float.NaN);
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
        mapStatus = update.applyTo(mapStatus);
    }

    /** A user drags the map until its centre is at target: the listener hears start, change and finish. */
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

    /** It draws no tiles, so no zoom level is beyond it. */
    public float getMaxZoomLevel() {
        return Float.MAX_VALUE;
    }
}
