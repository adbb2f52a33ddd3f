/*
 * Closes an AddDeviceWifiPage's smart-config dialog and shows a link-failure tip when any message
 * arrives; the message content is never read.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;

class AddDeviceWifiHandler extends Handler {

    final AddDeviceWifiPage page;

    AddDeviceWifiHandler(AddDeviceWifiPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {

        // If the dialog was already dismissed, the message has no effect, so no failure tip
        // appears after the dialog is gone.
        if ( page.smartConfigDialog.isShowing() ) {
            page.smartConfigDialog.dismiss();
            TipToaster.showTip(page, R.string.add_device_link_fail);
        }
    }
}
