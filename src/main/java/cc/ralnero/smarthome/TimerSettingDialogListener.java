/*
 * When the dialog is shown, puts a DismissDialogClickListener on its positive button, built from
 * this listener and the dialog. This runs in onShow because the button can only be fetched once
 * the dialog is showing.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Replaces the positive button's click listener once the dialog is shown.
 */
class TimerSettingDialogListener implements DialogInterface.OnShowListener {
	
	final TimerSettingPage page;
    private final AlertDialog dialog;

    TimerSettingDialogListener(TimerSettingPage timerSettingPage, AlertDialog alertDialog) {
    	
        this.page = timerSettingPage;
        this.dialog = alertDialog;
    }
    
    public void onShow(DialogInterface alertDialogInterface) {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
        		new DismissDialogClickListener(this, this.dialog));
    }
}
