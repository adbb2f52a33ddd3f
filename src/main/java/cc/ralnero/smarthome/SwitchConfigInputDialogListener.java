/*
 * Attaches the name confirm listener to the positive button once the dialog has been shown.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class SwitchConfigInputDialogListener implements DialogInterface.OnShowListener {
	final SwitchConfigPage page;
	private final AlertDialog dialog;
	private final EditText input;

	SwitchConfigInputDialogListener(SwitchConfigPage page, AlertDialog dialog, EditText input) {
		super();

		this.page = page;
		this.dialog = dialog;
		this.input = input;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// getButton returns the button only after show. Replacing its listener also removes
		// AlertDialog's automatic dismiss on click, so the confirm listener decides when the
		// dialog closes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new SwitchConfigInputConfirmListener(this, input, dialog));
	}
}
