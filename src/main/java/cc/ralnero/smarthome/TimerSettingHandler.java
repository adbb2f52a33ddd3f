/*
 * Any message sent to this handler hides the page's progress indicator, whatever its content.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class TimerSettingHandler extends Handler {
    final TimerSettingPage page;
    TimerSettingHandler(TimerSettingPage timerSettingPage) {
        this.page = timerSettingPage;
    }
    public void handleMessage(Message message) {
        this.page.showProgress(false);
    }
}
