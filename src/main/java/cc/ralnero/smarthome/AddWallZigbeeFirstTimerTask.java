package cc.ralnero.smarthome;

import java.util.TimerTask;

class AddWallZigbeeFirstTimerTask extends TimerTask
{
    final AddWallZigbeeFirstPage page;

    AddWallZigbeeFirstTimerTask(AddWallZigbeeFirstPage page) {
        this.page = page;
    }

    @Override
    public void run()
    {
        // Runs on the timer's thread, so the toggle is posted to blinkHandler.
        this.page.blinkHandler.sendEmptyMessage(0);
    }
}
