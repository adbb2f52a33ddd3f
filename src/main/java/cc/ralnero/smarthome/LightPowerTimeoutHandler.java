/*
 * Handles every message, whatever its what value, by showing a power-timeout tip on the light page
 * and hiding the page's progress.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;

class LightPowerTimeoutHandler extends Handler {
    final LightPage page;

    LightPowerTimeoutHandler(LightPage lightpage) {
        super();
        page = lightpage;
    }

    @Override
    public void handleMessage(Message message) {
        TipToaster.showTip(page, R.string.switch_power_timeout);
        page.showProgress(false);
    }

}
