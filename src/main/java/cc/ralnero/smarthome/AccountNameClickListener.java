/*
 * Handles the confirm button of an account name dialog. An empty field shows a tip on the owning
 * page and leaves the dialog open. Otherwise the name goes to
 * RemoteCommands.isCityWeatherAvailable, the dialog closes and the page shows its progress
 * indicator.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

class AccountNameClickListener implements View.OnClickListener {
	final AccountDialogShowListener owner;
	private final AlertDialog dialog;
	private final EditText nameInput;

	AccountNameClickListener(AccountDialogShowListener owner2, EditText input,
			AlertDialog dialog) {
		owner=owner2;
		this.nameInput = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String cityName = nameInput.getText().toString();
		// Only a zero-length string is rejected, so input made only of spaces is still sent on.
		if (cityName.length() == 0) {
			TipToaster.showTip(owner.page, R.string.account_setting_input_name);
		} else {
			RemoteCommands.isCityWeatherAvailable(cityName);
			this.dialog.dismiss();
			owner.page.showProgress(true);
		}
	}
}
