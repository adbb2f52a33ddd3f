/*
 * Attaches the password check to the dialog's positive button once the dialog is shown, because
 * AlertDialog.getButton returns null before then. Replacing the button's listener stops the
 * default auto-dismiss, so a wrong password keeps the dialog open.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class PasswordDialogShowListener2 implements DialogInterface.OnShowListener {

	final MyLightPage page;

	private final AlertDialog dialog;

	private final EditText input;

	private final String expected;

	PasswordDialogShowListener2(MyLightPage lightPage, AlertDialog dialog,
			EditText input, String expected) {
		this.page = lightPage;
		this.dialog = dialog;
		this.input = input;
		this.expected = expected;
	}

	public void onShow(DialogInterface dialog) {
		this.dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(
						new PasswordConfirmListener2(this, input, expected,
								this.dialog));

	}
}
