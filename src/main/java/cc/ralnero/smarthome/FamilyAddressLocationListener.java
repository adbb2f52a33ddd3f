/*
 * Accepts a fix from the location client only when its type is 161 or 66. The fix is stored as
 * page.location and posted to addressHandler under "loc".
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class FamilyAddressLocationListener implements BDLocationListener {
	final FamilyAddressPage page;

	FamilyAddressLocationListener(FamilyAddressPage page) {
		this.page=page;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null fix or any other type is dropped without a message.
		if ((location != null)
				&& ((location.getLocType() == 161) || (location.getLocType() == 66))) {
			page.location = location;
			Message message = page.addressHandler.obtainMessage();
			Bundle bundle = new Bundle();
			if (bundle != null) {
				bundle.putParcelable("loc", location);
				message.setData(bundle);
				page.addressHandler.sendMessage(message);
			}
		}

	}
}
