/*
 * Click listener that opens AreaSelectionPage_N in area-selection mode for ZigbeeAddPopup. It
 * starts the page for a result with request code 9, so the host can tell this result from
 * OpenAreaListener's code 1.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cc.ralnero.smarthome.AreaSelectionPage_N;

class ZigbeeAreaListener implements View.OnClickListener {
    private final Activity mActivity;
    final ZigbeeAddPopup popup;

    ZigbeeAreaListener(ZigbeeAddPopup popup, Activity activity) {
        this.popup = popup;
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent  intent=new Intent(mActivity, AreaSelectionPage_N.class);
        intent.setAction(AreaSelectionPage_N.ACTION_SELECT_AREA);
        intent.putExtra("ACTION_STARTTYPE", "0");
        // The selected area comes back through the host activity's onActivityResult under request
        // code 9.
        mActivity.startActivityForResult(intent,9);
    }
}
