/*
 * Checks the password typed into the curtain page's dialog when its positive button is pressed. A
 * match closes the dialog, sends a config auth request and keeps its mark on the page, queues
 * message 0 on the page's handler after 10 s, and shows progress. A mismatch only shows a tip and
 * leaves the dialog open.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.TipToaster;

class CurtainPasswordCheckListener implements View.OnClickListener {
    final CurtainPasswordDialogShowListener parent;
    private final EditText text;
    private final String password;
    private final AlertDialog dialog;

    CurtainPasswordCheckListener(CurtainPasswordDialogShowListener curtainpassworddialogshowlistener, EditText edittext, String s, AlertDialog alertdialog) {
        parent = curtainpassworddialogshowlistener;
        text = edittext;
        password = s;
        dialog = alertdialog;
    }

    @Override
    public void onClick(View view) {
        String s = text.getText().toString();

        if (password.equals(s)) {
            dialog.dismiss();
            parent.page.requestMark = LightCommands.sendConfigAuth(true);
            parent.page.handler.sendEmptyMessageDelayed(0, 10000L);
            parent.page.showProgress(true);
        } else {
            TipToaster.showTip(parent.page, R.string.switch_input_wrong);
        }
    }
}
