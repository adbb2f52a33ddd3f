/*
 * Takes the energy query reply broadcast, stores its values on the energy page, draws the chart,
 * then schedules the stats display 100 ms later.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;

class WallSocketEnergyReceiver extends BroadcastReceiver {
    final WallSocketEnergy energy;

    WallSocketEnergyReceiver(WallSocketEnergy wallSocketEnergy) {
        this.energy = wallSocketEnergy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An absent result code reads as 0, so it counts as success; other actions and codes are
        // ignored.
        if ("ACTION_REMOTE_WALLSOCKET_ENERY".equals(intent.getAction()) && intent.getIntExtra(IntentConstants.EXTRA_RESULT_CODE, 0) == 0) {
            // Defaults apply when an extra is absent: 2000.0 for the maximum, type 0 and price
            // 0.5.
            this.energy.maxPixel = intent.getFloatExtra("EXTRA_RESULT_MAXDEGREE", 2000.0f);
            this.energy.queryMode = intent.getIntExtra("EXTRA_RESULT_TYPE", 0);
            this.energy.records = (ArrayList) intent.getSerializableExtra(IntentConstants.ACTION_WALLSOCKET_ENERY);
            this.energy.priceValue = intent.getDoubleExtra("EXTRA_RESULT_PRICE", 0.5d);
            // The fields are set before drawing, so the chart and the later stats read this
            // reply's data; the message id matches the one WallSocketEnergyHandler checks.
            this.energy.drawChart(this.energy.records);
            this.energy.handler.sendMessageDelayed(this.energy.handler.obtainMessage(-9983761, this), 100);
        }
    }
}
