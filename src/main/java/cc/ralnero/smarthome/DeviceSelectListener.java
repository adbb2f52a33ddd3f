/*
 * Callback the host activity implements to receive each device chosen in the selection list.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.model.DeviceItem;

public interface DeviceSelectListener {

	void onDeviceSelected(DeviceItem device);
}
