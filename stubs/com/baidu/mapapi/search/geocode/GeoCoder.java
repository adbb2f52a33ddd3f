// Stand-in for the Baidu Map SDK (com.baidu.mapapi), because that SDK is not served by any Maven
// repository and needs its native libraries, an API key and Baidu's map servers.
// JVM-safe: it draws no tiles, reaches no server and calls back only when a test drives it.
// Only the members the app uses.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Geocoding goes to Baidu's search servers, which cannot be reached here: a point-to-address search
 * is kept as asked, and is answered only when a run gives the address found (answerReverseGeoCode),
 * to the listener the GeoCoder has by then, as the real answer arrives later.
 */
public class GeoCoder {

    private static final List<GeoCoder> ASKED = new ArrayList<GeoCoder>();

    private OnGetGeoCoderResultListener listener;
    private final List<LatLng> asked = new ArrayList<LatLng>();

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        synchronized (ASKED) {
            asked.add(option.location);
            if (!ASKED.contains(this)) {
                ASKED.add(this);
            }
        }
        return true;
    }

    /**
     * The search service's answer to every point asked so far: the given address and city at the
     * asked point. Returns false when no search was waiting.
     */
    public static boolean answerReverseGeoCode(String address, String city) {
        List<GeoCoder> coders;
        synchronized (ASKED) {
            coders = new ArrayList<GeoCoder>(ASKED);
            ASKED.clear();
        }
        for (GeoCoder coder : coders) {
            List<LatLng> points;
            synchronized (ASKED) {
                points = new ArrayList<LatLng>(coder.asked);
                coder.asked.clear();
            }
            for (LatLng point : points) {
                if (coder.listener != null) {
                    coder.listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(point, address, city));
                }
            }
        }
        return !coders.isEmpty();
    }
}
