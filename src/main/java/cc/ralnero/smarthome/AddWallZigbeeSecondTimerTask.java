package cc.ralnero.smarthome;

import java.util.TimerTask;

class AddWallZigbeeSecondTimerTask extends TimerTask
{
    final AddwallZigbeeSecondPage page;

    AddWallZigbeeSecondTimerTask(AddwallZigbeeSecondPage page) {
        this.page = page;
    }

    @Override
    public void run()
    {
        // Runs on the timer's thread, so the toggle is posted to blinkHandler.
        this.page.blinkHandler.sendEmptyMessage(0);
    }
}
