/*
 * Once the light password dialog is shown, hooks its positive button to a
 * LightPasswordCheckListener, so the typed password is checked before the dialog closes.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class LightPasswordDialogShowListener implements DialogInterface.OnShowListener {
    final LightPage page;
    private final AlertDialog dialog;
    private final EditText text;
    private final String password;

    LightPasswordDialogShowListener(LightPage lightpage, AlertDialog alertdialog, EditText edittext, String s) {
        page = lightpage;
        dialog = alertdialog;
        text = edittext;
        password = s;
    }

    @Override
    public void onShow(DialogInterface dialoginterface) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new LightPasswordCheckListener(this, text, password, dialog));
    }
}
