// Stand-in for the Baidu Map SDK's geocoder (com.baidu.mapapi.search.geocode.GeoCoder), because that
// SDK is not served by any Maven repository and its searches go to Baidu's servers. It answers from
// a small table of places it ships instead, later on the main looper as the SDK's callback comes.
// Only the members the app uses.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * A point-to-address search: the nearest place of {@link #PLACES} within {@link #RADIUS_METRES}
 * of the point gives its address, city and name; farther from all of them the result is
 * RESULT_NOT_FOUND. The answer goes to the listener the GeoCoder has when it arrives.
 */
public class GeoCoder {

    /** Name, latitude, longitude, address, city (Baidu coordinates). */
    static final Object[][] PLACES = {
            {"天安门", 39.915, 116.404, "北京市东城区东长安街", "北京市"},
            {"深圳科技园", 22.53, 113.95, "深圳市南山区科技园", "深圳市"},
            {"深圳市民中心", 22.543, 114.059, "深圳市福田区福中三路", "深圳市"},
            {"外滩", 31.24, 121.49, "上海市黄浦区中山东一路", "上海市"},
    };

    static final double RADIUS_METRES = 2000;

    private OnGetGeoCoderResultListener listener;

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
        final ReverseGeoCodeResult result = lookUp(option.location);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    /** Releases the search: an answer still on its way goes to no listener. */
    public void destroy() {
        listener = null;
    }

    private static ReverseGeoCodeResult lookUp(LatLng point) {
        Object[] nearest = null;
        double nearestMetres = RADIUS_METRES;
        for (Object[] place : PLACES) {
            double metres = metres(point, (Double) place[1], (Double) place[2]);
            if (metres <= nearestMetres) {
                nearest = place;
                nearestMetres = metres;
            }
        }
        if (nearest == null) {
            return new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND);
        }
        return new ReverseGeoCodeResult(point, (String) nearest[3], (String) nearest[4], (String) nearest[0]);
    }

    /** Great-circle distance on a sphere of the earth's mean radius. */
    private static double metres(LatLng a, double lat, double lng) {
        double dLat = Math.toRadians(lat - a.latitude);
        double dLng = Math.toRadians(lng - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
