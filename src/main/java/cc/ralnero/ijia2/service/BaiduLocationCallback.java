package cc.ralnero.ijia2.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Baidu location updates for LocationSvc: a fix is already in Baidu coordinates, so it goes
 * straight to the fence check.
 */
class BaiduLocationCallback implements BDLocationListener {
	final LocationSvc service;

	BaiduLocationCallback(LocationSvc service) {
		this.service = service;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		service.checkFences(location.getLatitude(), location.getLongitude());
	}
}
