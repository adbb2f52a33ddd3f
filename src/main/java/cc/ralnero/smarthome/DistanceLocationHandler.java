/*
 * Handles messages that carry a LatLng under "loc", the key both Distance geocoding listeners use.
 * It records the point as the page's latitude and longitude, then redraws baiduMap with one red
 * marker centred on it.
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

class DistanceLocationHandler extends Handler {
	final DistanceSelectPage page;

	DistanceLocationHandler(DistanceSelectPage page) {
		this.page=page;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			Bundle data = msg.getData();
			// A message without "loc" gives a null point, so reading its fields throws, and the
			// catch leaves the page and map unchanged.
			LatLng p = (LatLng) data.getParcelable("loc");
			page.latitude = p.latitude;
			page.longitude = p.longitude;

			if (p != null) {
				page.latitude = p.latitude;
				BitmapDescriptor bd = BitmapDescriptorFactory
						.fromResource(R.drawable.family_map_red);
				MarkerOptions options = new MarkerOptions().position(p)
						.icon(bd);
				// Clearing first leaves only the newest marker on the map.
				page.baiduMap.clear();
				page.baiduMap.addOverlay(options);

				page.baiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(p));

			}
		} catch (Exception e) {
			// a missing location is ignored
		}
	}
}
