/*
 * Posted to the UI thread when the countdown reaches zero, where it resets the wall socket page's
 * delay.
 */
package cc.ralnero.smarthome;

class CountdownFinishRunnable implements Runnable {
    final CountdownTimerTask countdownTask;

    CountdownFinishRunnable(CountdownTimerTask countdownTimerTask) {
        this.countdownTask = countdownTimerTask;
    }

    @Override
    public void run() {
        this.countdownTask.page.resetDelay();
    }
}
