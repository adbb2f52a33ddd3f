/*
 * Makes the owning fragment's adapter redraw its grid; AreaListFragment2.refresh posts it with
 * runOnUiThread so the view update happens on the UI thread.
 */
package cc.ralnero.smarthome;

class AreaAdapterRefreshRunnable implements Runnable {

    AreaAdapterRefreshRunnable(AreaListFragment2 owner) {
        this.owner = owner;
    }

    final AreaListFragment2 owner;

    @Override
    public void run() {
        owner.adapter.notifyDataSetChanged();
    }
}
