/*
 * Positive-button handler for the light page's password dialog. A matching entry closes the
 * dialog, sends a config-auth request and shows progress; a mismatch shows a tip and leaves the
 * dialog open for another try.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.TipToaster;

class PasswordConfirmListener2 implements View.OnClickListener {

	final PasswordDialogShowListener2 owner;

	private final EditText input;

	private final AlertDialog dialog;

	private final String expected;

	PasswordConfirmListener2(PasswordDialogShowListener2 showListener,
			EditText input, String expected, AlertDialog dialog) {
		this.owner = showListener;
		this.input = input;
		this.expected = expected;
		this.dialog = dialog;
	}

	public void onClick(View view) {
		String pwd = input.getText().toString();
		if (expected.equals(pwd)) {
			dialog.dismiss();

			// The request mark returned by the command is kept on the page, and message 0 is
			// posted to the page's handler 10000 ms later as a timeout while progress shows.
			owner.page.requestMark = LightCommands.sendConfigAuth(true);
			owner.page.handler.sendEmptyMessageDelayed(0, 10000);
			owner.page.showProgress(true);
		} else {
			TipToaster.showTip(owner.page, R.string.switch_input_wrong);
		}
	}
}
