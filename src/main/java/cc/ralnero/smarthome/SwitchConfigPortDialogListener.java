/*
 * Once the numeric input dialog is shown, takes over its positive button with a confirm listener.
 * It passes on the field code and the SerialConfig to edit.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cc.ralnero.ijia2.protocol.SerialConfig;

class SwitchConfigPortDialogListener implements DialogInterface.OnShowListener {
	final SwitchConfigPage page;
	private final AlertDialog dialog;
	private final EditText input;
	private final int field;
	private final SerialConfig target;

	SwitchConfigPortDialogListener(SwitchConfigPage page, AlertDialog dialog, EditText input, int field, SerialConfig target) {
		super();

		this.page = page;
		this.dialog = dialog;
		this.input = input;
		this.field = field;
		this.target = target;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// This must run after show, because getButton returns null before then. Replacing the
		// click handler stops the dialog from closing on its own, so bad input leaves it open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new SwitchConfigPortConfirmListener(this, input, field, target, dialog));
	}
}
