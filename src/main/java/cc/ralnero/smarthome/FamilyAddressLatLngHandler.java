/*
 * Takes a LatLng sent under "loc" and records it as the page's latitude and longitude. It replaces
 * the status map's markers with one red marker centred there, then asks the page to
 * reverse-geocode the point.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cc.ralnero.app.R;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

class FamilyAddressLatLngHandler extends Handler {
	final FamilyAddressPage page;

	FamilyAddressLatLngHandler(FamilyAddressPage page) {
		this.page=page;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			Bundle data = msg.getData();
			LatLng p = (LatLng) data.getParcelable("loc");
			// A missing point throws here, and the catch leaves the page as it was, so
			// reverseGeocode runs only for a real point.
			page.latitude = p.latitude;
			page.longitude = p.longitude;

			if (p != null) {
				page.latitude = p.latitude;

				BitmapDescriptor bd =BitmapDescriptorFactory
						.fromResource(R.drawable.family_map_red);
				MarkerOptions options = new MarkerOptions().position(p)
						.icon(bd);
				page.statusMap.clear();
				page.statusMap.addOverlay(options);

				page.statusMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(p));

				page.reverseGeocode(p);
			}
		} catch (Exception e) {
			// a missing location is ignored
		}
	}
}
