/*
 * Callbacks AddDevicePopup makes after a scan result and after OK.
 */
package cc.ralnero.ijia2.popup;

public interface DeviceCallback {
    public void onSubmitted();
    public void initBroadcast();
}
