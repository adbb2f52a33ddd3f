/*
 * Cancelling the task's progress dialog sets its cancelled flag, which connect checks before each
 * read.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final GatewayConfigTask task;

    ProgressCancelListener(GatewayConfigTask task) {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        task.cancelled = true;
    }

}
