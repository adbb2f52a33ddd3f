/*
 * Applies a BDLocation sent under "loc". It copies the coordinates and city to the page and shows
 * the address string in addressView. It then centres page.map on the point with a blue marker.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cc.ralnero.app.R;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

class FamilyAddressLocationHandler extends Handler {
	final FamilyAddressPage page;

	FamilyAddressLocationHandler(FamilyAddressPage page) {
		this.page=page;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			Bundle data = msg.getData();
			// The null check comes before any field is read, so a message without "loc" does
			// nothing.
			BDLocation location = (BDLocation) data.getParcelable("loc");

			if (location != null) {
				page.latitude = location.getLatitude();
				page.longitude = location.getLongitude();
				page.city = location.getCity();

				String address = location.getAddrStr();
				page.addressView.setText(address);

				LatLng p= new LatLng(location.getLatitude(), location.getLongitude());

				// A blue icon is used here, where FamilyAddressLatLngHandler marks its points in
				// red.
				BitmapDescriptor bd =					BitmapDescriptorFactory.fromResource(R.drawable.family_map_blue);
				MarkerOptions options = new MarkerOptions().position(p)
						.icon(bd);
				page.statusMap.clear();
				page.map.addOverlay(options);

				page.map.setMapStatus(MapStatusUpdateFactory
						.newLatLng(p));
			}
		} catch (Exception e) {
			// a missing location is ignored
		}
	}
}
