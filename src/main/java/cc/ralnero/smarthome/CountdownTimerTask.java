/*
 * Timer-thread countdown for the wall socket page: each run formats delayTime, posts a tick or
 * finish runnable to the UI thread, then steps delayTime down by 1000 without going below zero.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    final WallSocketPage page;

    CountdownTimerTask(WallSocketPage wallSocketPage) {
        this.page = wallSocketPage;
    }

    @Override
    public void run() {
        // Formatted before the decrement, so the tick shows this run's value.
        String delay = WallSocketPage.formatDuration(this.page.delayTime);
        if (this.page.delayTime == 0) {
            this.page.runOnUiThread(new CountdownFinishRunnable(this));
        } else {
            this.page.runOnUiThread(new CountdownTickRunnable(this, delay));
        }
        // Example: 1500 is shown, then becomes 500; the next run shows 500 and, since 500 - 1000
        // is negative, clamps to 0; the run after that posts the finish runnable.
        if (this.page.delayTime - 1000 >= 0) {
            WallSocketPage wallSocketPage = this.page;
            wallSocketPage.delayTime -= 1000;
            return;
        }
        this.page.delayTime = 0;
    }
}
