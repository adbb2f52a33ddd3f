/*
 * Opens the timer page with the scene's current time range so the user can edit it. It turns the
 * page's start and close strings into hour and minute numbers and wraps them in a TimerSetting
 * inside a TimerItem. The page then starts with request code 8.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;
import android.content.Intent;

import cc.ralnero.ijia2.request.TimerSetting;

class AutoSceneTimeRangeDialogListener implements DialogInterface.OnClickListener {
    AutoSceneTimeRangeDialogListener(AutoSceneInterpose page) {
        this.page = page;
    }

    final AutoSceneInterpose page;

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // If either end is "N/A", the whole range falls back to the full day, 00:00 to 23:59.
        if (page.startTime.equals("N/A") || page.closeTime.equals("N/A")) {
            page.startTime = "00:00";
            page.closeTime = "23:59";
        }

        if (page.startTime == "" || page.startTime.length() < 1)
            page.startTime = "00:00";

        if (page.closeTime == "" || page.closeTime.length() < 1)
            page.closeTime = "23:59";

        // The times must be "HH:MM" strings. For example "07:30" splits into 7 and 30; anything
        // without a colon or with non-numbers makes the parse throw.
        String[] startString = page.startTime.split(":");
        String[] closeString = page.closeTime.split(":");
        TimerSetting m = new TimerSetting(-1,
                Integer.parseInt(startString[0]), Integer.parseInt(startString[1]), true,
                Integer.parseInt(closeString[0]), Integer.parseInt(closeString[1]), true,
                0, true);
        TimerItem item = new TimerItem(m);
        Intent intent = new Intent(page, AutoSceneTimerPage.class);
        intent.putExtra("EXTRA_SOCKET", item);
        // Request code 8 lets the page pick out this timer's result in onActivityResult.
        page.startActivityForResult(intent, 8);
    }
}
