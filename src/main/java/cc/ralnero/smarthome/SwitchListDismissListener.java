/*
 * Closes the switch list page when the dialog button is pressed.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class SwitchListDismissListener implements DialogInterface.OnClickListener {
	final SwitchListPage page;
    SwitchListDismissListener(SwitchListPage switchListPage) {
        this.page = switchListPage;
    }
    public void onClick(DialogInterface dialog, int which) {
        this.page.finish();
    }
}
