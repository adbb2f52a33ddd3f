/*
 * Handles the positive button of the confirmation dialog. The typed text must equal the expected
 * name exactly; then the switch becomes the page's selection, a remove command goes out for a
 * light or curtain, and the dialog closes. Any mismatch shows a tip and leaves the dialog open.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.remote.RemoteCommands;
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
    
    public void onClick(View view) {
    	
        String name = this.editText.getText().toString();
        
        // The comparison is exact and case-sensitive, so extra spaces or a different case count as
        // wrong input.
        if (this.expectedName.equals(name)) {
        	
            this.listener.page.setSelectedSwitch(this.switchInfo);
            
            // Lights send removeDevice with 3 and curtains with 4. The returned mark is kept in
            // the page's deleteMark. Any other kind is still selected and the dialog still closes,
            // but no command is sent.
            if (this.switchInfo.getDeviceKind() == DeviceType.LIGHT) {
            	this.listener.page.deleteMark = RemoteCommands.removeDevice(this.switchInfo.getCode(), 3);
            } else if (this.switchInfo.getDeviceKind() == DeviceType.CURTAIN) {
            	this.listener.page.deleteMark = RemoteCommands.removeDevice(this.switchInfo.getCode(), 4);
            }
            
            this.dialog.dismiss();
            
        } else {
            TipToaster.showTip(this.listener.page, R.string.switch_input_wrong);
        }
    }
}
