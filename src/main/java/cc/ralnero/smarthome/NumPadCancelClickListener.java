/*
 * Negative button handler for the num pad dialog that runs no code of its own; the dialog still
 * closes through AlertDialog's default button handling.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class NumPadCancelClickListener implements DialogInterface.OnClickListener {
    final VideoRemoteControlNumPadPage page;

    NumPadCancelClickListener(VideoRemoteControlNumPadPage videoRemoteControlNumPadPage) {
        this.page = videoRemoteControlNumPadPage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
