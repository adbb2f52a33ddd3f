/*
 * Fragment base that holds a device type code, which stays -1 until a subclass sets it, and turns
 * that code into a label through AreaItem.floorLabel.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.support.v4.app.Fragment;

import cc.ralnero.ijia2.model.AreaItem;

public class DeviceTypeFragment extends Fragment {
	protected int deviceType = -1;

	public String getDeviceTypeName(Context context) {
		return AreaItem.floorLabel(context, deviceType);
	}

	public int getDeviceType() {
		return deviceType;
	}
}
