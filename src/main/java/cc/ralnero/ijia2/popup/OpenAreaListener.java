/*
 * Click listener that opens AreaSelectionPage_N in area-selection mode with ACTION_STARTTYPE "0".
 * It starts the page for a result with request code 1, which sets it apart from
 * ZigbeeAreaListener's code 9.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.ralnero.smarthome.AreaSelectionPage_N;

class OpenAreaListener implements View.OnClickListener {
    private final Activity activity;
    final AddDevicePopup popup;

    OpenAreaListener(AddDevicePopup popup, Activity activity) {
        this.popup = popup;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent  intent=new Intent(activity, AreaSelectionPage_N.class);
        intent.setAction(AreaSelectionPage_N.ACTION_SELECT_AREA);
        intent.putExtra("ACTION_STARTTYPE", "0");
        // The result goes to the host activity's onActivityResult under request code 1.
        activity.startActivityForResult(intent,1);
    }
}
