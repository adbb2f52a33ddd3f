/*
 * Redraws the light detail list through its adapter, and does nothing while the page has no
 * adapter.
 */
package cc.ralnero.smarthome;

class LightDetailRefresher implements Runnable {
    final LightDetailPage page;

    LightDetailRefresher(LightDetailPage objbase) {
        page = objbase;
    }

    @Override
    public void run()
    {
        if (page.lightAdapter != null) {
        	page.lightAdapter.notifyDataSetChanged();
        }
    }

}
