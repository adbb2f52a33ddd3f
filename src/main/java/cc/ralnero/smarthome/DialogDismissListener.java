/*
 * Click handler that dismisses the AlertDialog it was built with; TimerDialogShowListener attaches
 * it to that dialog's positive button.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final TimerDialogShowListener parent;
    private final AlertDialog dialog;

    DialogDismissListener(TimerDialogShowListener parent, AlertDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
