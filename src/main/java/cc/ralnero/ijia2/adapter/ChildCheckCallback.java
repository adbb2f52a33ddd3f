/*
 * Receives a device and its new checked state when a child row's checkbox changes.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.Device;

public interface ChildCheckCallback {
    public void onChildCheckChanged(Device child, boolean isOn);
}
