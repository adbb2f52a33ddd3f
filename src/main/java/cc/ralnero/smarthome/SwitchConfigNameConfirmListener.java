/*
 * Positive-button handler for renaming a PortItem. Empty text shows the switch_input_again tip and
 * keeps the dialog open. Any other text becomes the item's name, the port adapter is refreshed,
 * and the dialog closes.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.util.TipToaster;

class SwitchConfigNameConfirmListener implements View.OnClickListener {
	final SwitchConfigNameDialogListener parent;
	private final EditText input;
	private final PortItem item;
	private final AlertDialog dialog;

	SwitchConfigNameConfirmListener(SwitchConfigNameDialogListener parent, EditText input, PortItem item, AlertDialog dialog) {
		super();

		this.parent = parent;
		this.input = input;
		this.item = item;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		String text = input.getText().toString();
		if (text == null || text.length() == 0) {
			TipToaster.showTip(parent.page, R.string.switch_input_again);
		} else {
			// The name is written into the item object itself, so the refreshed adapter shows it
			// if it holds the same item.
			item.setName(text);
			parent.page.refreshPortAdapter();

			dialog.dismiss();
		}
	}
}
