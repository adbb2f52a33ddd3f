/*
 * Positive button handler for the remote control dialog that opens the page's config screen for
 * the command string captured at construction.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class RemoteCommandClickListener implements DialogInterface.OnClickListener {
    final VideoRemoteControlPage page;
    private final String command;

    RemoteCommandClickListener(VideoRemoteControlPage videoRemoteControlPage, String command) {
        this.page = videoRemoteControlPage;
        this.command = command;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.page.openConfigPage(this.command);
    }
}
