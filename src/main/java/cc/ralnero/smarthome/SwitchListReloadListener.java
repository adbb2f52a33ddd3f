/*
 * When the dialog button is pressed, restarts the page's broadcast through initBroadcast, so the
 * switch list loads again.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class SwitchListReloadListener implements DialogInterface.OnClickListener {

    final SwitchListPage page;

    SwitchListReloadListener(SwitchListPage switchListPage) {
        this.page = switchListPage;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        this.page.initBroadcast();
    }
}
