/*
 * Self-repeating runnable that requests the socket's current power every 300000 ms (five minutes)
 * while powerOn is true.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.remote.RemoteCommands;

class WallSocketStatusRefresher implements Runnable {
    final WallSocketPage page;

    WallSocketStatusRefresher(WallSocketPage wallSocketPage) {
        this.page = wallSocketPage;
    }

    @Override
    public void run() {
        try {
            if (this.page.powerOn) {
                // Rescheduled before the request, so an exception from getPowerNow does not stop
                // the loop; once powerOn is false, nothing is posted and the loop ends.
                this.page.handler.postDelayed(this, 300000);
                RemoteCommands.getPowerNow(this.page.socket.getSocketId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
