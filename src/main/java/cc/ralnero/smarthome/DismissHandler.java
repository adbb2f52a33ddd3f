/*
 * On any message, stops and clears the information page's poll timer if one is running, sets
 * finishOnDismiss to false, then dismisses the upgrade dialog.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class DismissHandler extends Handler {
	final AirboxInformationPage page;
	
	DismissHandler(AirboxInformationPage page) {
		this.page = page;
	}
	@Override
    public void handleMessage(Message msg) {
    	if(page.pollTimer != null) {
    		page.pollTimer.cancel();
    		page.pollTimer = null;
    	}
        page.finishOnDismiss = false;
        page.upgradeDialog.dismiss();
    }

}
