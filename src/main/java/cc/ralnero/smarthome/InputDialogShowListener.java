/*
 * Wires the name dialog's positive button once the dialog is showing, since AlertDialog returns
 * its buttons only after show.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class InputDialogShowListener implements DialogInterface.OnShowListener {
    final WallSocketConfigure configure;
    private final AlertDialog dialog;
    private final EditText input;

    InputDialogShowListener(WallSocketConfigure wallSocketConfigure, AlertDialog dialog, EditText input) {
        this.configure = wallSocketConfigure;
        this.dialog = dialog;
        this.input = input;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Replacing the button's listener stops AlertDialog's automatic dismiss, so
        // NameInputConfirmListener decides whether the dialog closes.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new NameInputConfirmListener(this, this.input, this.dialog));
    }
}
