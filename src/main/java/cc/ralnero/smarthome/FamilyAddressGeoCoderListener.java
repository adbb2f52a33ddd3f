/*
 * Handles geocoding results for the family address page. Each successful forward or reverse result
 * adds its point to page.pois and posts it under "loc". A failed forward lookup restarts
 * page.locator instead.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

class FamilyAddressGeoCoderListener implements OnGetGeoCoderResultListener {
	final FamilyAddressPage page;

	FamilyAddressGeoCoderListener(FamilyAddressPage page) {
		this.page=page;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
			page.locator.start();
			return;
		}
		LatLng p = result.getLocation();
		page.pois.add(p);
		// The message is taken from addressHandler but sent with mapStatusHandler.sendMessage,
		// which makes mapStatusHandler the handler that receives it.
		Message message = page.addressHandler.obtainMessage();
		Bundle bundle = new Bundle();
		if (bundle != null) {
			bundle.putParcelable("loc", p);
			message.setData(bundle);
			page.mapStatusHandler.sendMessage(message);
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		// A failed reverse lookup does nothing at all: no point is added and the locator is not
		// restarted.
		if ((result != null) && (result.error == SearchResult.ERRORNO.NO_ERROR)) {
			LatLng p = result.getLocation();
			page.pois.add(p);

			Message message = page.addressHandler.obtainMessage();
			Bundle bundle = new Bundle();
			if (bundle != null) {
				bundle.putParcelable("loc", p);
				message.setData(bundle);
				page.mapStatusHandler.sendMessage(message);
			}
		}

	}
}
