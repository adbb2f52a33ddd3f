/*
 * Positive-button handler for the switch name dialog. Empty text shows the switch_input_again tip
 * and leaves the dialog open. Otherwise the name is stored on switchInfo, the page's initHandler
 * runs, and the dialog closes.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;

class SwitchConfigInputConfirmListener implements View.OnClickListener {
	final SwitchConfigInputDialogListener parent;
	private final EditText input;
	private final AlertDialog dialog;

	SwitchConfigInputConfirmListener(SwitchConfigInputDialogListener parent, EditText input, AlertDialog dialog) {
		super();

		this.parent = parent;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String text = input.getText().toString();
		if (text == null || text.length() == 0) {
			TipToaster.showTip(parent.page, R.string.switch_input_again);
		} else {
			// Without switchInfo the text is dropped, but the dialog still closes.
			if (parent.page.switchInfo != null) {
				parent.page.switchInfo.setName(text);
				parent.page.initHandler();
			}

			dialog.dismiss();
		}
	}
}
