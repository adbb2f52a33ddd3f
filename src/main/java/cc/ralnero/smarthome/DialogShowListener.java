/*
 * Installs a click handler on the name dialog's positive button once the dialog is shown.
 * NameSubmitListener then checks the input and decides itself whether to close the dialog.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class DialogShowListener implements DialogInterface.OnShowListener {
	final AirBoxMainPage page;
	private final AlertDialog dialog;
	private final EditText input;
	
	DialogShowListener(AirBoxMainPage page, AlertDialog dialog, EditText input) {
		this.page = page;
		this.dialog = dialog;
		this.input = input;
	}
	@Override
	public void onShow(DialogInterface dialog) {
		// The button is taken from the stored dialog, not from the parameter. AlertDialog only
		// returns its buttons once it has been created and shown, which is why this waits for
		// onShow.
		Button b = this.dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new NameSubmitListener(this, input, this.dialog));
	}
}
