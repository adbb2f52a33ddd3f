/*
 * Receives the integer code, 1 to 12, of the device type picked in AddDeviceTypePopup.
 */
package cc.ralnero.ijia2.popup;

public interface DeviceTypeListener {
	void onDeviceTypeSelected(int type);
}
