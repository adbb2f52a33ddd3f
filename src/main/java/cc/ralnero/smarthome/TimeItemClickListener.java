/*
 * Toggles one of the wall socket's timers when its row is clicked. The view's tag gives the list
 * position; a selected view sends command 0 and an unselected one sends command 1. The returned
 * mark is kept on the time list, and the list's loading state is turned on.
 */
package cc.ralnero.smarthome;

import android.view.View;

import cc.ralnero.ijia2.remote.RemoteCommands;

class TimeItemClickListener implements View.OnClickListener {

    final WallSocketTimeList timeList;

    TimeItemClickListener(WallSocketTimeList timeList) {
        this.timeList = timeList;
    }

    @Override
    public void onClick(View v) {
        Integer position = (Integer) v.getTag();
        // The tag must be an Integer position within timers, or the cast or the get throws.
        timeList.socket = (TimerItem) timeList.timers.get(position);
        int command;
        if ( v.isSelected() ) {
            command = 0;
        } else {
            command = 1;
        }
        timeList.mark = RemoteCommands.controlDeviceTimer(
                timeList.wallSocket.getSocketId(), timeList.socket.getTimer(), command);
        timeList.setLoading(true);
    }

}
