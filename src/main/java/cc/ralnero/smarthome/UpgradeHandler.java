/*
 * On any message, stops and clears the poll timer if one is set, shows the completion text, clears
 * finishOnDismiss, then dismisses the confirm popup.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class UpgradeHandler extends Handler {

	final ConverterSettingPage page;
	
	UpgradeHandler(ConverterSettingPage page){
		this.page = page;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (this.page.pollTimer!= null){
			this.page.pollTimer.cancel();
			this.page.pollTimer = null;
		}
		this.page.updateTv.setText("升级完成");
		this.page.finishOnDismiss = false;
		this.page.confirmPopup.dismiss();
		
	}

}
