/*
 * Negative button handler for the remote control dialog with an empty body; AlertDialog's default
 * handling closes the dialog.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class RemoteCancelClickListener implements DialogInterface.OnClickListener {
    final VideoRemoteControlPage page;

    RemoteCancelClickListener(VideoRemoteControlPage videoRemoteControlPage) {
        this.page = videoRemoteControlPage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
