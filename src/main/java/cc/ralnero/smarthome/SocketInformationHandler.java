/*
 * On any message, stops the page's poll timer and dismisses the upgrade popup.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class SocketInformationHandler extends Handler {
	final SocketInformationPage page;

	SocketInformationHandler(SocketInformationPage page) {
		super();

		this.page = page;
	}

	@Override
	public void handleMessage(Message message) {
		if (page.pollTimer != null) {
			page.pollTimer.cancel();
			// Nulling the timer lets a later message skip cancel, and lets the page see that no
			// timer is running.
			page.pollTimer = null;
		}

		// closeOnDismiss is cleared before dismiss, so any dismiss handling reads false.
		page.closeOnDismiss = false;
		page.upgradePopup.dismiss();
	}
}
