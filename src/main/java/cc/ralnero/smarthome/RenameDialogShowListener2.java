/*
 * Once the rename dialog is shown, replaces its positive button's click handler with
 * RenameClickListener2. This lets an empty name keep the dialog open instead of closing it. The
 * button is only reachable after show, which is why the wiring happens in onShow.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class RenameDialogShowListener2 implements DialogInterface.OnShowListener {
    final ScenarioConfigPage page;

    private final AlertDialog dialog;
    private final EditText nameInput;

    RenameDialogShowListener2(ScenarioConfigPage page, AlertDialog dialog, EditText nameInput) {
        this.page = page;
        this.dialog = dialog;
        this.nameInput = nameInput;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // when user presses positive button
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new RenameClickListener2(this, nameInput, dialog));
    }
}
