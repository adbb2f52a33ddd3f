/*
 * Shows statistics for the newest energy record when the delayed energy message arrives.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class WallSocketEnergyHandler extends Handler {
    final WallSocketEnergy energy;

    WallSocketEnergyHandler(WallSocketEnergy wallSocketEnergy) {
        this.energy = wallSocketEnergy;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Empty records are skipped, which avoids index -1; with 12 records, showStats gets 11.
        if (msg.what == -9983761 && this.energy.records.size() > 0) {
            this.energy.showStats(this.energy.records.size() - 1);
        }
    }
}
