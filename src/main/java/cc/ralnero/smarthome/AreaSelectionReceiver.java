/*
 * Rebuilds the area selection pages when the home cache broadcasts its notify action.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.cache.HomeCache;

class AreaSelectionReceiver extends BroadcastReceiver {

	AreaSelectionReceiver(AreaSelectionPage page) {
		this.page = page;
	}

	final AreaSelectionPage page;
	@Override
	public void onReceive(Context context, Intent intent) {

		final String action = intent.getAction();
		// Any other action is ignored, so only cache updates cause setupPages to run.
		if(HomeCache.ACTION_NOTIFY.equals(action)){
			page.setupPages();
		}

	}
}
