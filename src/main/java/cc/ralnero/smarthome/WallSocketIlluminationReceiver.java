/*
 * Shows a success tip when the wall socket setting reply broadcast arrives.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;

class WallSocketIlluminationReceiver extends BroadcastReceiver {
    final WallSocketIlluminationPage page;

    WallSocketIlluminationReceiver(WallSocketIlluminationPage wallSocketIlluminationPage) {
        this.page = wallSocketIlluminationPage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing result code defaults to 0 and counts as success; a non-zero code or any other
        // action shows nothing, so failures produce no tip.
        if ("ACTION_REMOTE_WALLSOCKET_SETTING".equals(intent.getAction()) && intent.getIntExtra(IntentConstants.EXTRA_RESULT_CODE, 0) == 0) {
            TipToaster.showTip(context, R.string.wallsocket_illumination_ok);
        }
    }
}
