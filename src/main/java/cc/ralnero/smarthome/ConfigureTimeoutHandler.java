/*
 * Ends a configure session on any message it receives by stopping the status polling and closing
 * the upgrade popup.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class ConfigureTimeoutHandler extends Handler {
    final WallSocketConfigure configure;

    ConfigureTimeoutHandler(WallSocketConfigure wallSocketConfigure) {
        this.configure = wallSocketConfigure;
    }

    @Override
    public void handleMessage(Message msg) {
        // The null check and the reset let a repeated timeout message pass without cancelling the
        // same timer twice.
        if (this.configure.pollTimer != null) {
            this.configure.pollTimer.cancel();
            this.configure.pollTimer = null;
        }
        // Cleared before dismiss, so the flag already reads false while the popup is being
        // dismissed.
        this.configure.finishOnDismiss = false;
        this.configure.upgradePopup.dismiss();
    }
}
