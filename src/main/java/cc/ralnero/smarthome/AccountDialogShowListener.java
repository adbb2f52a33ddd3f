/*
 * Once the dialog is shown, hands its positive button to an AccountNameClickListener that receives
 * the dialog and its text field; this waits for onShow because the dialog's buttons exist only
 * after showing.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class AccountDialogShowListener implements DialogInterface.OnShowListener {
	final AccountSettingPage page;
	private final AlertDialog dialog;
	private final EditText editText;
	
	AccountDialogShowListener (AccountSettingPage page, final AlertDialog dialog,final EditText editText){
		this.page = page;
		this.dialog = dialog;
		this.editText = editText;
	}
	
	@Override
	public void onShow (DialogInterface dialogInterface) {
		Button button = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		// A listener set directly on the button replaces the default one, so a click no longer
		// closes the dialog by itself.
		button.setOnClickListener(new AccountNameClickListener(this, this.editText, this.dialog));
	}

}
