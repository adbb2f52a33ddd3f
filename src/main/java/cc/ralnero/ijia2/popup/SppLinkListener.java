/*
 * LinkCallback for AddDevicePopup. It acts only when a device connects while the popup is showing:
 * it stops the link, releases the lock, replies on the socket and parses the received text as the
 * scan result. Any failure shows a link-fail tip and dismisses.
 */
package cc.ralnero.ijia2.popup;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.util.TipToaster;

import com.config.link.LinkCallback;

import java.net.Socket;

class SppLinkListener implements LinkCallback {
    final AddDevicePopup popup;

	SppLinkListener(AddDevicePopup popup) {
        this.popup = popup;
    }

    @Override
	public void onStatus(int status) {
		
	}

	@Override
	public void onConnected(Socket tcpClient, String localSsid) {
		// A connection arriving after the popup has closed is ignored.
		if (popup.isShowing()) {
			try {
				popup.linkClient.stopLink();
				AddDevicePopup.multicastLock.release();
				
				popup.sendResponse(tcpClient);
				popup.parseScanResult(localSsid);
				
			} catch (Exception e) {
				e.printStackTrace();
				// The application context is used for the tip because this callback holds no
				// activity.
				TipToaster.showTip(AppContext.getInstance().getApplicationContext(), R.string.add_device_link_fail);
				popup.dismiss();
			} 
		}
	}
}
