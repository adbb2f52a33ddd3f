/*
 * Passes air box detail broadcasts on to the detail page. The first map of the received list is
 * kept in data and rendered as the page's chart. Other actions and a missing list are ignored.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;
import java.util.HashMap;

class ConfigReceiver extends BroadcastReceiver {
	final AirBoxDetailPage page;
	
	ConfigReceiver(AirBoxDetailPage page) {
		this.page = page;
	}
	private HashMap data;
    public void onReceive(final Context context, final Intent intent) {
        @SuppressWarnings("unchecked")
		final String action = intent.getAction();
        if (IntentConstants.ACTION_AIRBOX_DETAIL.equals(action)) {
            @SuppressWarnings("unchecked")
			final ArrayList<HashMap> items = (ArrayList<HashMap>) intent
                    .getSerializableExtra(IntentConstants.EXTRA_REMOTE_AIRBOX_DETAIL);
            if (items != null) {
                // Only index 0 is used, and data keeps the last rendered map between broadcasts.
                data = items.get(0);
                page.renderChart(data);
            }
        }
    }
}
