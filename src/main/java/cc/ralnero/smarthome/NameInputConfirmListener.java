/*
 * Applies a new airbox name from the dialog input: empty input shows a tip and keeps the dialog
 * open; otherwise the name is stored, sent to the remote side, the dialog closes and a progress
 * indicator is shown.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

class NameInputConfirmListener implements View.OnClickListener {
    final InputDialogShowListener showListener;
    private final EditText input;
    private final AlertDialog dialog;

    NameInputConfirmListener(InputDialogShowListener inputDialogShowListener, EditText input, AlertDialog dialog) {
        this.showListener = inputDialogShowListener;
        this.input = input;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = this.input.getText().toString();
        // No trimming is done, so a name made only of spaces passes this check.
        if (name.length() == 0) {
            TipToaster.showTip(this.showListener.configure, R.string.account_setting_input_name);
            return;
        }
        this.showListener.configure.airboxInfo.setName(name);
        // The airbox info is changed before encoding, so the packet carries the new name; the
        // value modifyDevice returns is kept in airboxCheckMark.
        this.showListener.configure.airboxCheckMark = RemoteCommands.modifyDevice(Packet.encodeAirbox(this.showListener.configure.airboxInfo));
        // Dismissed explicitly here because the positive button's default dismiss was replaced.
        this.dialog.dismiss();
        this.showListener.configure.showProgress(true);
    }
}
