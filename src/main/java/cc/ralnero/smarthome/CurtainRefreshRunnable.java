/*
 * Redraws the curtain page's upper list through its adapter, and skips the call while no adapter
 * is set.
 */
package cc.ralnero.smarthome;

class CurtainRefreshRunnable implements Runnable {
    final MyCurtainPage page;

    CurtainRefreshRunnable(MyCurtainPage mycurtainpage) {
        page = mycurtainpage;
    }

    @Override
    public void run()
    {
        if (page.adapterUp != null) {
            page.adapterUp.notifyDataSetChanged();
        }
    }
}
