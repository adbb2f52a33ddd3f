/*
 * Shows a reverse geocoding result on the family address page when the result lists at least one
 * POI. The address, coordinates and city are stored on the page, and addressView shows the address
 * followed by the first POI's name.
 */
package cc.ralnero.smarthome;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.List;

class FamilyAddressReverseGeoListener implements OnGetGeoCoderResultListener {
	final FamilyAddressPage page;

	FamilyAddressReverseGeoListener(FamilyAddressPage page) {
		this.page=page;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		List<PoiInfo> poiList = result.getPoiList();
		// A result with no POIs, or a null list, leaves every page field as it was.
		if ((poiList != null) && (poiList.size() > 0)) {
			String title = ((PoiInfo) poiList.get(0)).name;
			page.pendingAddress = result.getAddress();
			
			LatLng location = result.getLocation();
			page.latitude = location.latitude;
			page.longitude = location.longitude;
			page.city = result.getAddressDetail().city;
			// For example, address "A" and POI "B" show as "AB"; a null address becomes the text
			// "null".
			page.addressView.setText(new StringBuilder(
					String.valueOf(page.pendingAddress)).append(title)
					.toString());
		}

	}
}
