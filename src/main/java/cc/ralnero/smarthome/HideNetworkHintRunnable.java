/*
 * Hides the status bar's view; NetworkStatusBar.hide posts this to the UI thread because view
 * changes must happen there.
 */
package cc.ralnero.smarthome;

import android.view.View;

class HideNetworkHintRunnable implements Runnable {
    final NetworkStatusBar holder;

    HideNetworkHintRunnable(NetworkStatusBar holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.view.setVisibility(View.GONE);
    }
}
