/*
 * Replaces the rename dialog's positive button handler once the dialog is shown, so input can be
 * checked before the dialog closes.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class RenameDialogShowListener implements DialogInterface.OnShowListener {
    RenameDialogShowListener(AutoScenePage page, AlertDialog dialog,
        EditText input) {
        this.page = page;
        this.dialog = dialog;
        this.input = input;
    }

    final AutoScenePage page;
    private final AlertDialog dialog;
    private final EditText input;

    @Override
    public void onShow(DialogInterface paramDialogInterface) {
        // The button exists only after the dialog is shown, so it is fetched here. A listener set
        // directly on it also replaces the default close-on-click.
        Button tempButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        tempButton.setOnClickListener(new RenameClickListener(this, input,
            dialog));
    }
}
