/*
 * Redraws the area page's light list when run, and also its curtain list whenever the curtain
 * adapter exists.
 */
package cc.ralnero.smarthome;

class AreaRefreshRunnable implements Runnable {
	
	final AreaDetailPage page;
	
	AreaRefreshRunnable(AreaDetailPage page) {
		this.page = page;
	}
	
	@Override
	public void run() {
	    page.lightAdapter.notifyDataSetChanged();
	    if (page.curtainAdapter != null)
	        page.curtainAdapter.notifyDataSetChanged();
	}

}
