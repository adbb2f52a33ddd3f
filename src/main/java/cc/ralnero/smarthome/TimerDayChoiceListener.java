package cc.ralnero.smarthome;

import android.content.DialogInterface;

/**
 * Writes each tick straight into the shared checked array, then calls updateRepeatText on the page
 * after every change.
 */
class TimerDayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final AutoSceneTimerPage page;
    private final boolean[] checked;

    TimerDayChoiceListener(AutoSceneTimerPage page, boolean[] checked) {
        this.page = page;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
        page.updateRepeatText();
    }
}
