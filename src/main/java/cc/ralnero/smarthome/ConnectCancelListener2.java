/*
 * Sets the task's cancelled flag when its progress dialog is cancelled; waitForWifi polls that
 * flag and returns 4, which ends the task with result code 2.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class ConnectCancelListener2 implements android.content.DialogInterface.OnCancelListener
{

    final GatewayConnectTask task;

    ConnectCancelListener2(GatewayConnectTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        task.cancelled = true;
    }
}
