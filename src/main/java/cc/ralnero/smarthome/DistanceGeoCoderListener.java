package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * Turns a forward geocoding result into a message for locationHandler, which draws the point on the
 * page's map.
 */
class DistanceGeoCoderListener implements OnGetGeoCoderResultListener {
	final DistanceSelectPage page;

	DistanceGeoCoderListener(DistanceSelectPage page) {
		this.page=page;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null result or any error code stops here, so locationHandler only receives successful
		// lookups.
		if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
			Log.e("=======", "adress to LatLng error!" + (result == null ? null : result.error));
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

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

		if ((result != null)
				&& (result.error == SearchResult.ERRORNO.NO_ERROR)) {
		}

	}
}
