/*
 * Records the tapped row as the pending checksum index; ChecksumConfirmListener applies it only
 * when the dialog is confirmed.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class ChecksumSelectListener implements DialogInterface.OnClickListener {
	
	final ConverterHightSettingPage page;

	ChecksumSelectListener (ConverterHightSettingPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.page.parityIndex = which;
		
	}

}
