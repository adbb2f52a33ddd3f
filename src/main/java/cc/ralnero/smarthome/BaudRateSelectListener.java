/*
 * Records the tapped row as the pending baud index; BaudRateConfirmListener applies it only when
 * the dialog is confirmed.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class BaudRateSelectListener implements DialogInterface.OnClickListener {

	final ConverterHightSettingPage page;
	
	BaudRateSelectListener(ConverterHightSettingPage page){
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.page.baudIndex = which;
	}

}
