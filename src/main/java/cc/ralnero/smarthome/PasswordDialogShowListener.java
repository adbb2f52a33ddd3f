/*
 * Installed as the password dialog's OnShowListener because AlertDialog.getButton returns the
 * positive button only once the dialog is shown. Replacing that button's click listener stops the
 * default dismiss-on-click, so the dialog closes only when PasswordConfirmListener accepts the
 * password.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class PasswordDialogShowListener implements DialogInterface.OnShowListener {

    final CurtainPage curtainPage;
    private final AlertDialog dialog;
    private final String expectedPassword;
    private final EditText passwordInput;

    PasswordDialogShowListener(CurtainPage page, AlertDialog dialog2, EditText passwordInput2, String expectedPassword2){
        this.curtainPage = page;
        this.dialog = dialog2;
        this.passwordInput = passwordInput2;
        this.expectedPassword = expectedPassword2;
    }

    public void onShow(DialogInterface dialogInterface) {
        Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new PasswordConfirmListener(this, this.passwordInput, this.expectedPassword, this.dialog));
    }
}
