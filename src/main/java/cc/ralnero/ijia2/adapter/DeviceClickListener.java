/*
 * Forwards a tap on one device cell to the adapter's DeviceActionListener, passing the item bound
 * to that cell.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.TypedItem;

class DeviceClickListener implements View.OnClickListener {

    private final TypedItem device;
    final DeviceListPagerAdapter adapter;

    DeviceClickListener(DeviceListPagerAdapter adapter, TypedItem device) {
        this.adapter = adapter;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time; with none set the tap does nothing.
        if (adapter.deviceListener != null) {
            adapter.deviceListener.onDeviceClick(device);
        }
    }
}
