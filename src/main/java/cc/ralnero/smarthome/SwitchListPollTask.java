/*
 * Each run stops the page's refresh timer, then sends a config-auth command with false. It runs on
 * the Timer's thread, not the UI thread.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.remote.LightCommands;

import java.util.TimerTask;

class SwitchListPollTask extends TimerTask {
    final SwitchListPage page;
    SwitchListPollTask(SwitchListPage switchListPage) {
        this.page = switchListPage;
    }
    public void run() {
        this.page.stopRefreshTimer();
        LightCommands.sendConfigAuth(false);
    }
}
