/*
 * Redraws a curtain fragment's list; refreshUi posts it to the UI thread.
 */
package cc.ralnero.smarthome;

class RefreshRunnable implements Runnable {

    final CurtainSubFragment fragment;

    RefreshRunnable(CurtainSubFragment fragment2) {
        this.fragment = fragment2;
    }

    public void run() {
        // adapter stays null until onCreateView has run.
        if (this.fragment.adapter != null) {
            this.fragment.adapter.notifyDataSetChanged();
        }
    }
}
