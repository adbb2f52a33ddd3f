/*
 * Handles the confirm button of the video group delete dialog by closing the dialog and asking the
 * remote side to remove the page's current group.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.remote.RemoteCommands;

class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
    final VideoGroupMenuItemClickListener menuListener;

    ConfirmDeleteClickListener(VideoGroupMenuItemClickListener menuItemClickListener) {
        this.menuListener = menuItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The group's id and type are read from page.videoGroup at click time, not when the dialog
        // was built; the value removeDevice returns is kept in deviceBindMark.
        this.menuListener.page.deviceBindMark = RemoteCommands.removeDevice(this.menuListener.page.videoGroup.getDeviceId(), this.menuListener.page.videoGroup.getDeviceType());
    }
}
