/*
 * Once the timer dialog is shown, swaps its positive button's handler for DialogDismissListener.
 * getButton returns null before the dialog is shown, hence the show callback.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;

class TimerDialogShowListener implements DialogInterface.OnShowListener {
    final AutoSceneTimerPage page;
    private final AlertDialog dialog;

    TimerDialogShowListener(AutoSceneTimerPage page, AlertDialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new DialogDismissListener(this, dialog));
    }
}
