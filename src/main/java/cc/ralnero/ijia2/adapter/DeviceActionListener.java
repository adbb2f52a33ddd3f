/*
 * Receives taps and long presses on DeviceListPagerAdapter device cells.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.TypedItem;

public interface DeviceActionListener {
    void onDeviceClick(TypedItem device);

    void onDeviceLongClick(TypedItem device);
}
