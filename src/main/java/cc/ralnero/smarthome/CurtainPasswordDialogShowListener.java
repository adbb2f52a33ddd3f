/*
 * Once the curtain password dialog is showing, replaces the positive button's click handler with
 * the password check, so a wrong entry leaves the dialog open.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class CurtainPasswordDialogShowListener implements DialogInterface.OnShowListener {
    final MyCurtainPage page;
    private final AlertDialog dialog;
    private final EditText text;
    private final String password;

    CurtainPasswordDialogShowListener(MyCurtainPage mycurtainpage, AlertDialog alertdialog, EditText edittext, String s) {
        page = mycurtainpage;
        dialog = alertdialog;
        text = edittext;
        password = s;
    }

    @Override
    public void onShow(DialogInterface dialoginterface) {
        // getButton only returns the button after the dialog is shown, which is why this runs in
        // onShow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new CurtainPasswordCheckListener(this, text, password, dialog));
    }
}
