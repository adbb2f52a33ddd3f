/*
 * Applies a device picked from the choice dialog to the scene editor. It records the index and
 * device id, reveals the second section, shows the device name, closes the dialog, and marks the
 * scene as changed.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;
import android.view.View;

import cc.ralnero.ijia2.db.AirboxDevice;

class AutoSceneInterposeItemDialogListener implements DialogInterface.OnClickListener {
    AutoSceneInterposeItemDialogListener(AutoSceneInterpose page) {
        this.page = page;
    }

    final AutoSceneInterpose page;

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        AirboxDevice tempAirboxDevice = (AirboxDevice) page.deviceList.get(paramInt);
        // The clicked index is kept as page.state, and it must be a valid index into deviceList.
        page.state = paramInt;
        page.deviceId = tempAirboxDevice.getDeviceId();
        page.secondLayout.setVisibility(View.VISIBLE);
        page.deviceView.setText(tempAirboxDevice.getName());
        page.choiceDialog.dismiss();

        // The chosen id is written into the scene detail too, and changed is set so the edit
        // counts as unsaved.
        page.detail.setDeviceId(page.deviceId);
        page.changed = true;
    }
}
