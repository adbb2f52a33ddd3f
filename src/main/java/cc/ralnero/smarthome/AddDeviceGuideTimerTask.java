package cc.ralnero.smarthome;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread, so it only posts message 0 to the page's blink handler, which does the work
 * there.
 */
class AddDeviceGuideTimerTask extends TimerTask {
    final AddDeviceGuidePage page;

    AddDeviceGuideTimerTask(AddDeviceGuidePage addDeviceGuidePage) {
        this.page = addDeviceGuidePage;
    }

    @Override
    public void run() {
        this.page.blinkHandler.sendEmptyMessage(0);
    }
}
