/*
 * Hides the progress indicator of a DelayerSettingPage whenever any message reaches it, whatever
 * its what value.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class DelayerHandler extends Handler {
    final DelayerSettingPage page;

    DelayerHandler(DelayerSettingPage page2) {
        this.page = page2;
    }

    public void handleMessage(Message msg) {
        this.page.showProgress(false);
    }
}
