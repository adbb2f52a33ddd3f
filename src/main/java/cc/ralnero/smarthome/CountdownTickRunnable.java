/*
 * Shows one countdown step on the UI thread by writing the preformatted time, two spaces, then the
 * page's current timer state text into the deferred label.
 */
package cc.ralnero.smarthome;

class CountdownTickRunnable implements Runnable {
    final CountdownTimerTask countdownTask;
    private final String timeText;

    CountdownTickRunnable(CountdownTimerTask countdownTimerTask, String timeText) {
        this.countdownTask = countdownTimerTask;
        this.timeText = timeText;
    }

    @Override
    public void run() {
        this.countdownTask.page.deferredText.setText(new StringBuilder(String.valueOf(this.timeText)).append("  ").append(this.countdownTask.page.timerStateText).toString());
    }
}
