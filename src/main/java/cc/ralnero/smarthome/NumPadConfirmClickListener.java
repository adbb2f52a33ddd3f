/*
 * Positive button handler for the num pad dialog that opens the learn page for the key text
 * captured when the handler was built.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class NumPadConfirmClickListener implements DialogInterface.OnClickListener {
    final VideoRemoteControlNumPadPage page;
    private final String text;

    NumPadConfirmClickListener(VideoRemoteControlNumPadPage videoRemoteControlNumPadPage, String text) {
        this.page = videoRemoteControlNumPadPage;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.page.openLearnPage(this.text);
    }
}
