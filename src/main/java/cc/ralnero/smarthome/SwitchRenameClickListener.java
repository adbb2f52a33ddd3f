package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.util.TipToaster;

/**
 * Overridden to take into account wrong input.
 */
class SwitchRenameClickListener implements View.OnClickListener {
	
	final SwitchRenameDialogListener listener;
    private final EditText editText;
    private final String expectedName;
    private final Device switchInfo;
    private final AlertDialog dialog;

    SwitchRenameClickListener(SwitchRenameDialogListener switchRenameDialogListener, EditText editText, String expectedName, Device switchInfo, AlertDialog alertDialog) {
    	
        this.listener = switchRenameDialogListener;
        this.editText = editText;
        this.expectedName = expectedName;
        this.switchInfo = switchInfo;
        this.dialog = alertDialog;
    }
    
    /**
     * The dialog closes only on a match. On wrong input a tip is shown and the dialog stays open.
     */
    public void onClick(View view) {
    	
        String name = this.editText.getText().toString();
        
        // The match is exact and case-sensitive, with no trimming. expectedName must not be null.
        if (this.expectedName.equals(name)) {
        	
            // The gateway removes the switch first; the page removes it at the server after the
            // gateway's success (deleteSelectedSwitch).
            this.listener.page.setSelectedSwitch(this.switchInfo);
            
            this.dialog.dismiss();
            
        } else {
            TipToaster.showTip(this.listener.page, R.string.switch_input_wrong);
        }
    }
}
