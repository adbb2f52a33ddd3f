/*
 * Dialog listener that, for item 0, sends command 2 for the given schedule on timeList's wall
 * socket and turns on loading; every other choice does nothing.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.remote.RemoteCommands;

class TimeListDeleteListener implements DialogInterface.OnClickListener {

    private final TimerSetting schedule;
    final WallSocketTimeList timeList;

    TimeListDeleteListener(WallSocketTimeList timeList, TimerSetting schedule) {
        this.timeList = timeList;
        this.schedule = schedule;
    }

    @Override
    public void onClick(DialogInterface dialog, int whic) {
        // which is the index of the chosen list item, while dialog buttons arrive as negative
        // constants, so only the first entry sends the command.
        switch (whic) {
            case 0:
                // Unlike TimeItemClickListener, this does not store the returned mark on the time
                // list.
                RemoteCommands.controlDeviceTimer(
                        timeList.wallSocket.getSocketId(), schedule, 2
                );
                timeList.setLoading(true);
                break;
            default:
                break;
        }
    }

}
