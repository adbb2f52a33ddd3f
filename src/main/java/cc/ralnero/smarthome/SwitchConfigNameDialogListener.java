/*
 * Once the rename dialog is shown, takes over its positive button with a confirm listener bound to
 * the PortItem being renamed.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cc.ralnero.ijia2.model.PortItem;

class SwitchConfigNameDialogListener implements DialogInterface.OnShowListener {
	final SwitchConfigPage page;
	private final AlertDialog dialog;
	private final EditText input;
	private final PortItem item;

	SwitchConfigNameDialogListener(SwitchConfigPage page, AlertDialog dialog, EditText input, PortItem item) {
		super();

		this.page = page;
		this.dialog = dialog;
		this.input = input;
		this.item = item;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		// This must run after show, because getButton returns null before then. Overriding the
		// click also keeps the dialog open when the input is empty.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new SwitchConfigNameConfirmListener(this, input, item, dialog));
	}
}
