package cc.ralnero.smarthome;

import android.content.DialogInterface;

/**
 * Clears the time range to "N/A" and the repeat flag to "0" (the detail's to 0).
 */
class AutoSceneResetDialogListener implements DialogInterface.OnClickListener {
    AutoSceneResetDialogListener(AutoSceneInterpose page) {
        this.page = page;
    }

    final AutoSceneInterpose page;

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // "N/A" is the unset marker, which the time-range listener turns back into a full day.
        page.startTime = page.closeTime = "N/A";
        page.repeatFlag = "0";
        page.timeView.setText("");
        page.repeatView.setText("");

        page.detail.setStartTime(page.startTime);
        page.detail.setEndTime(page.closeTime);
        page.detail.setRepeatFlag(0);
    }
}
