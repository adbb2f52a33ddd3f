/*
 * Handles a choice in the parent-device list dialog. The picked name is shown and mapped through
 * idToName to the parent id, and that id's device type is looked up. The page's Controller is then
 * rebuilt to carry the new parent before the dialog closes.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.db.Controller;

class DesignOptionClickListener implements DialogInterface.OnClickListener {

    private final String[] names;
    final CustomDesignPage page;

    DesignOptionClickListener(CustomDesignPage page2, String[] names2){
        this.page = page2;
        this.names = names2;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        String name = this.names[which];
        this.page.parentNameView.setText(name);
        this.page.parentId = (String) this.page.idToName.get(name);
        this.page.parentDeviceType = this.page.findDeviceType(this.page.parentId);
        this.page.deviceInfo = new Controller(this.page.deviceId, this.page.remoteType, this.page.parentId, this.page.deviceName, this.page.parentDeviceType);
        dialogInterface.dismiss();
    }
}
