/*
 * Stores the index of the tapped dialog item in the settings page's selectedAirboxIndex, so the
 * page can read the choice later.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class AccountTypeListener implements DialogInterface.OnClickListener {
	final AccountSettingPage page;
	
	AccountTypeListener(AccountSettingPage page) {
		this.page = page;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.selectedAirboxIndex = which;
	}
}
