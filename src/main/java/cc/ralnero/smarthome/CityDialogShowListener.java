/*
 * Replaces the city dialog's OK handler once the dialog is shown, since getButton returns the
 * button only after show. A View click listener on the button replaces AlertDialog's default
 * dismiss-on-click, so CityInputClickListener decides when the dialog closes.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class CityDialogShowListener implements DialogInterface.OnShowListener {
	final HomeFragment fragment;
	private final AlertDialog dialog;
	private final EditText cityInput;
	CityDialogShowListener(HomeFragment fragment, AlertDialog dialog,
			EditText cityInput) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.cityInput = cityInput;
	}

	@Override
	public void onShow(DialogInterface d) {
		Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		positiveButton.setOnClickListener(new CityInputClickListener(this, cityInput, dialog));
	}
}
