/*
 * Runs AddDevicePopup's delayed steps. What 0, posted 15 s after a scan, runs submitDevice; what
 * 1, posted 3 s after OK, calls initBroadcast.
 */
package cc.ralnero.ijia2.popup;

import android.os.Handler;
import android.os.Message;

class PopupMessageHandler extends Handler {
    final AddDevicePopup popup;

	PopupMessageHandler(AddDevicePopup popup) {
        this.popup = popup;
    }

    @Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
            popup.submitDevice();
			break;
		case 1:
            popup.listener.initBroadcast();
			break;
		}
	}
}
