/*
 * View click handler that dismisses the alert dialog given at construction, whatever view it is
 * attached to.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final TimerSettingDialogListener helper;
    private final AlertDialog dialog;

    DismissDialogClickListener(TimerSettingDialogListener helper, AlertDialog dialog) {
        this.helper = helper;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
