package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cc.ralnero.ijia2.model.Device;

/**
 * This is triggered whenever the confirmation dialog pops up. Primary
 * purpose is to override click listeners so that it doesn't dismiss
 * itself if the user provides wrong input.
 */
class SwitchRenameDialogListener implements DialogInterface.OnShowListener {
	
	/**
	 * Holds what the replacement click listener needs: the text field, the name to match, the
	 * device and the dialog.
	 */
	final SwitchListPage page;
    private final String expectedName;
    private final EditText editText;
    private final AlertDialog dialog;
    private final Device switchInfo;

    SwitchRenameDialogListener(SwitchListPage switchListPage, AlertDialog alertDialog, EditText editText, String expectedName, Device switchInfo) {
        this.page = switchListPage;
        this.dialog = alertDialog;
        this.editText = editText;
        this.expectedName = expectedName;
        this.switchInfo = switchInfo;
    }
    
    /**
     * getButton only returns buttons once the dialog has been shown, so the listener is swapped
     * here. After the swap, a click no longer dismisses the dialog by itself.
     */
    public void onShow(DialogInterface dialog) {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new SwitchRenameClickListener(this, this.editText, this.expectedName, this.switchInfo, this.dialog));
    }
}
