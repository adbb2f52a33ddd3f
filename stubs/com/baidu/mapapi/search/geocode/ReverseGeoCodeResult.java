// Stand-in for the Baidu Map SDK (com.baidu.mapapi), because that SDK is not served by any Maven
// repository and needs its native libraries, an API key and Baidu's map servers.
// JVM-safe: it draws no tiles and reaches no server; GeoCoder answers from the small table it ships.
// Only the members the app uses.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

/**
 * The answer to a point-to-address search: the address, its parts and the places nearby.
 */
public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String city;
    }

    private LatLng location;
    private String address;
    private AddressComponent addressDetail;
    private List<PoiInfo> poiList;

    ReverseGeoCodeResult(LatLng location, String address, String city, String placeName) {
        this.location = location;
        this.address = address;
        this.addressDetail = new AddressComponent();
        this.addressDetail.city = city;
        PoiInfo place = new PoiInfo();
        place.name = placeName;
        this.poiList = Collections.singletonList(place);
    }

    /** A search that found nothing: only the error is set. */
    ReverseGeoCodeResult(ERRORNO error) {
        this.error = error;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
