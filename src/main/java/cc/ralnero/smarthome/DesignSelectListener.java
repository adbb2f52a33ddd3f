/*
 * Takes a confirmed device name from the naming pop-up and stores and shows it. It then rebuilds
 * the page's Controller with the current id, remote type and parent, and dismisses the pop-up with
 * the name left in its input.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.popup.NameConfirmListener;

class DesignSelectListener implements NameConfirmListener {
    final CustomDesignPage page;

    DesignSelectListener(CustomDesignPage page2) {
        this.page = page2;
    }

    public void onNameConfirmed(String name) {
        this.page.deviceName = name;
        this.page.deviceNameView.setText(name);
        this.page.deviceInfo = new Controller(this.page.deviceId, this.page.remoteType, this.page.parentId, this.page.deviceName, this.page.parentDeviceType);
        this.page.deviceInfo.setName(this.page.deviceName);
        this.page.devicePopup.setInputText(name);
        this.page.devicePopup.dismiss();
    }
}
