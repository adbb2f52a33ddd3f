/*
 * Refreshes the light page's list adapter when run, doing nothing if the adapter does not exist
 * yet.
 */
package cc.ralnero.smarthome;

class LightRefreshRunnable implements Runnable {

	final MyLightPage page;

	LightRefreshRunnable(MyLightPage lightPage) {
		page = lightPage;
	}

	public void run() {
		if (page.lightAdapter != null)
			page.lightAdapter.notifyDataSetChanged();
	}
}
