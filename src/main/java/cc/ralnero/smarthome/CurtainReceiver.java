/*
 * Receives area-layout broadcasts for the curtain page and switches the page's lower adapter to
 * the reported layout type, then refreshes it.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.util.IntentConstants;

class CurtainReceiver extends BroadcastReceiver {

	final MyCurtainPage page;

	CurtainReceiver(MyCurtainPage curtainPage) {
		super();
		page = curtainPage;
	}

	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (IntentConstants.ACTION_GET_AREA_LAYOUT.equals(action)) {
			final int result = intent.getIntExtra(
					IntentConstants.EXTRA_RESULT_CODE, 99);
			final int layout = intent.getIntExtra(
					IntentConstants.EXTRA_RESULT_AREA_LAYOUT, 1);

			// Only a result code of 0 counts as success: a missing code defaults to 99 and is
			// ignored, as is any broadcast that arrives before adapterDown exists.
			if (page.adapterDown != null && result == 0) {
				// Layout 0 is shown as adapter layout type 3; any other layout, defaulting to 1
				// when absent, is stored and applied only while the page's areaLayout is already
				// nonzero.
				if (layout == 0) {
					page.adapterDown.setLayoutType(3);
					page.adapterDown.notifyDataSetChanged();
				} else {
					if (page.areaLayout != 0) {
						page.areaLayout = layout;
						page.adapterDown.setLayoutType(page.areaLayout);
						page.adapterDown.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
