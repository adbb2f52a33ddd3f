/*
 * Passes the point of each successful reverse geocoding result to the page's locationHandler as a
 * message. Forward geocoding callbacks do nothing here.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class DistanceReverseGeoListener implements OnGetGeoCoderResultListener {
	final DistanceSelectPage page;

	DistanceReverseGeoListener(DistanceSelectPage page) {
		this.page=page;
	}

	/**
	 * Forward lookups are not used by this listener.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// Forwards the point under the "loc" key, which locationHandler reads as a LatLng.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// A null result or any error code sends no message, so the page keeps the point it
			// already shows.
			return;
		}
		LatLng ll = result.getLocation();
		Message message = page.locationHandler.obtainMessage();
		Bundle bundle = new Bundle();
		if (bundle != null) {
			bundle.putParcelable("loc", ll);
			message.setData(bundle);
			page.locationHandler.sendMessage(message);
		}
	}

}
