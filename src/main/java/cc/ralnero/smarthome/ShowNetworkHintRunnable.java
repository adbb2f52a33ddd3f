/*
 * UI-thread task that sets the bar's hint text and makes the bar visible again, undoing
 * HideNetworkHintRunnable.
 */
package cc.ralnero.smarthome;

import android.view.View;

class ShowNetworkHintRunnable implements Runnable {
    final NetworkStatusBar holder;
    private final String hint;

    ShowNetworkHintRunnable(NetworkStatusBar holder, String hint) {
        this.holder = holder;
        this.hint = hint;
    }

    @Override
    public void run() {
        holder.hintText.setText(hint);
        holder.view.setVisibility(View.VISIBLE);
    }
}
