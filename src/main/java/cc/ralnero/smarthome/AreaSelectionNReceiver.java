/*
 * Rebuilds the N selection page when the home cache broadcasts its notify action; the page's
 * initHandler does the work.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.cache.HomeCache;

class AreaSelectionNReceiver extends BroadcastReceiver {

	AreaSelectionNReceiver(AreaSelectionPage_N page) {
		this.page = page;
	}

	final AreaSelectionPage_N page;
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		// All other actions that reach this receiver are ignored.
		if(HomeCache.ACTION_NOTIFY.equals(action)){
			page.initHandler();
		}

	}
}
