/*
 * Once the weekday dialog is shown, replaces its positive button's click handler with a
 * ConfirmClickListener. getButton returns the button only after show, and replacing the handler
 * means OK no longer dismisses the dialog by itself.
 */
package cc.ralnero.ijia2.popup;

import android.app.AlertDialog;
import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
	DialogShowListener(TimerSettingPopup tsp, AlertDialog dialog) {
		this.dialog = dialog;
		this.tsp = tsp;
	}

	final TimerSettingPopup tsp;
	private final AlertDialog dialog;

	@Override
	public void onShow(DialogInterface dialogInterface) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new ConfirmClickListener(this, dialog));
	}

}
