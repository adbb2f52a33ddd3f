/*
 * Positive-button handler that parses the trimmed input as an integer. When the number lies within
 * 0 to 65535, it is stored in one SerialConfig setting chosen by field: 0 is interval, 1 is
 * timeout, 2 is retry count. The dialog then closes and the protocol list is refreshed.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.SerialConfig;
import cc.ralnero.ijia2.util.TipToaster;

class SwitchConfigPortConfirmListener implements View.OnClickListener {
	final SwitchConfigPortDialogListener parent;
	private final EditText input;
	private final int field;
	private final SerialConfig target;
	private final AlertDialog dialog;

	SwitchConfigPortConfirmListener(SwitchConfigPortDialogListener parent, EditText input, int field, SerialConfig target, AlertDialog dialog) {
		super();

		this.parent = parent;
		this.input = input;
		this.field = field;
		this.target = target;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String string = input.getText().toString().trim();
		try {
			int integer = Integer.parseInt(string);
			// A value outside the range, such as 70000 or -1, does nothing: no tip is shown and
			// the dialog stays open.
			if (integer >= 0 && integer <= 65535) {
				// A field other than 0, 1 or 2 sets nothing, but the dialog is still dismissed and
				// refreshed.
				switch (field) {
					case 0:
						target.setInterval(integer);
						break;
					case 1:
						target.setTimeout(integer);
						break;
					case 2:
						target.setRetryCount(integer);
						break;
				}

				dialog.dismiss();
				parent.page.refreshProtocolList();
			}
		} catch (NumberFormatException e) {
			TipToaster.showTip(parent.page, R.string.switch_input_wrong);
		}
	}
}
