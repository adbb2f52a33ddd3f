/*
 * Timer task that asks for a device's upgrade status, choosing the airbox id for startType "3" and
 * the socket id for every other value.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.TimerTask;

class WallSocketRefreshTask extends TimerTask {
    final WallSocketConfigure configure;

    WallSocketRefreshTask(WallSocketConfigure wallSocketConfigure) {
        this.configure = wallSocketConfigure;
    }

    @Override
    public void run() {
        // Each run replaces upgradeStatusMark with the latest returned value; a null startType
        // would throw here.
        if (this.configure.startType.equals("3")) {
            this.configure.upgradeStatusMark = RemoteCommands.getDeviceUpdating(this.configure.airboxInfo.getDeviceId());
        } else {
            this.configure.upgradeStatusMark = RemoteCommands.getDeviceUpdating(this.configure.socketInfo.getSocketId());
        }
    }
}
