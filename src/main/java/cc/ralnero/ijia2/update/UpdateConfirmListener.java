/*
 * Relays any click on the update dialog to the shared UpdateCheckTask by sending an empty message
 * with code 10 to its handler.
 */
package cc.ralnero.ijia2.update;

import android.content.DialogInterface;

/**
 * 对话框确认监听器
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener
{
    final UpdateCheckTask controller;
    
    UpdateConfirmListener(UpdateCheckTask controller)
    {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // If the task has no handler, the click does nothing.
        if(controller.handler != null)
        {
            controller.handler.sendEmptyMessage(10);
        }
    }
}
