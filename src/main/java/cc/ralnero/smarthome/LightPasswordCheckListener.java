/*
 * Checks the password typed into the light page's dialog when its positive button is pressed. A
 * match dismisses the dialog, sends a config auth request and stores its mark in pendingMark, arms
 * the power timeout, and shows progress. A mismatch shows a wrong-input tip and keeps the dialog
 * open.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.TipToaster;

class LightPasswordCheckListener implements View.OnClickListener {
    final LightPasswordDialogShowListener parent;
    private final EditText text;
    private final String password;
    private final AlertDialog dialog;

    LightPasswordCheckListener(LightPasswordDialogShowListener lightpassworddialogshowlistener, EditText edittext, String s, AlertDialog alertdialog) {
        parent= lightpassworddialogshowlistener;
        text = edittext;
        password = s;
        dialog = alertdialog;
    }

    @Override
    public void onClick(View view) {
        String s = text.getText().toString();
        // The match is exact, including case and whitespace.
        if (password.equals(s)) {
            dialog.dismiss();
            parent.page.pendingMark = LightCommands.sendConfigAuth(true);
            // powerTimeoutHandler gets message 0 after 10000 ms, that is 10 s, unless something removes it
            // first.
            parent.page.powerTimeoutHandler.sendEmptyMessageDelayed(0, 10000L);
            parent.page.showProgress(true);
        } else {
            TipToaster.showTip(parent.page, R.string.switch_input_wrong);
        }
    }
}
