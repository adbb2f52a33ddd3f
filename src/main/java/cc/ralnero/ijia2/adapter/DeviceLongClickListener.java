/*
 * Forwards a long press on a device cell to the adapter's DeviceActionListener.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.TypedItem;

class DeviceLongClickListener implements View.OnLongClickListener {

    final DeviceListPagerAdapter adapter;
    private final TypedItem device;

    DeviceLongClickListener(DeviceListPagerAdapter adapter, TypedItem device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.deviceListener != null) {
            adapter.deviceListener.onDeviceLongClick(device);
        }
        // Returning true consumes the long press even with no listener set, so no tap is delivered
        // after it.
        return true;
    }
}
