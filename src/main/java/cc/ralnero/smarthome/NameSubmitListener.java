/*
 * Checks the text typed into the name dialog. Empty input shows a tip and leaves the dialog open.
 * Any other text is sent to the device as a change, and then the dialog closes. It reaches the
 * main page through the DialogShowListener that created it.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

class NameSubmitListener implements View.OnClickListener {
	final DialogShowListener parent;
	private final EditText input;
	private final AlertDialog dialog;
	
	NameSubmitListener(DialogShowListener parent, EditText input, AlertDialog dialog) {
		this.parent = parent;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View arg0) {
		String name = input.getText().toString();
        // Only an empty string is refused, so input of spaces alone passes.
        if (name.length() == 0)
            TipToaster.showTip(parent.page, R.string.account_setting_input_name);
        else {
        	// The name is stored through setCity, then the whole airbox is encoded and sent. The
        	// result goes into settingMark before progress shows.
        	parent.page.airbox.setCity(name);
            parent.page.settingMark = RemoteCommands.modifyDevice(Packet
                    .encodeAirbox(parent.page.airbox));
            // The dialog is dismissed only on this path, so it stays open after the empty input
            // tip.
            dialog.dismiss();
            parent.page.showProgress(true);
        }
	}
}
