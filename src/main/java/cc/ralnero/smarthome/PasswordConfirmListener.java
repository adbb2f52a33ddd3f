/*
 * Checks the password typed into the curtain page's dialog. A match closes the dialog and sends a
 * config auth request, keeping its returned mark on the page. It also queues message 0 on the
 * page's handler for ten seconds later and shows progress. A mismatch only shows a tip and leaves
 * the dialog open for another try.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.TipToaster;

class PasswordConfirmListener implements View.OnClickListener {

    private final AlertDialog dialog;
    private final String expectedPassword;
    final PasswordDialogShowListener showListener;
    private final EditText passwordInput;

    PasswordConfirmListener(PasswordDialogShowListener showListener2, EditText passwordInput2, String expectedPassword2, AlertDialog dialog2){
        this.showListener = showListener2;
        this.passwordInput = passwordInput2;
        this.expectedPassword = expectedPassword2;
        this.dialog = dialog2;
    }

    public void onClick(View v) {
        String password = this.passwordInput.getText().toString();
        // equals is called on the stored password, so an empty field simply fails to match.
        if (this.expectedPassword.equals(password)) {
            this.dialog.dismiss();
            this.showListener.curtainPage.requestMark = LightCommands.sendConfigAuth(true);
            this.showListener.curtainPage.handler.sendEmptyMessageDelayed(0, 10000);
            this.showListener.curtainPage.showProgress(true);
            return;
        }
        TipToaster.showTip(this.showListener.curtainPage, R.string.switch_input_wrong);
    }
}
