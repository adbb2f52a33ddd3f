/*
 * Applies a name confirmed in the device popup to the configure page: it is stored in deviceName,
 * set on the airbox or socket info, shown in the label, and then the popup closes.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.popup.NameConfirmListener;

class WallSocketSelectCallback implements NameConfirmListener {
    final WallSocketConfigure configure;

    WallSocketSelectCallback(WallSocketConfigure wallSocketConfigure) {
        this.configure = wallSocketConfigure;
    }

    @Override
    public void onNameConfirmed(String name) {
        this.configure.deviceName = name;
        // Any startType ending in "3" takes the airbox branch; the label update is the same in
        // both branches.
        if (this.configure.startType.endsWith("3")) {
            this.configure.airboxInfo.setName(this.configure.deviceName);
            this.configure.deviceNameText.setText(name);
        } else {
            this.configure.socketInfo.setName(this.configure.deviceName);
            this.configure.deviceNameText.setText(name);
        }
        this.configure.devicePopup.dismiss();
    }
}
