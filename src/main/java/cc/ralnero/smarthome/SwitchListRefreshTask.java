/*
 * Each run sends one auth heartbeat query. It runs on the Timer's thread, not the UI thread.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.remote.LightCommands;

import java.util.TimerTask;

class SwitchListRefreshTask extends TimerTask {
	final SwitchListPage page;
    SwitchListRefreshTask(SwitchListPage switchListPage) {
        this.page = switchListPage;
    }
    public void run() {
    	LightCommands.queryAuthHeartbeat();
    }
}
