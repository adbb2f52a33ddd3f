/*
 * Broadcast receiver for the light page. Area-layout results update the page's stored layout and
 * the floor adapter's layout type; a set-light-num broadcast refreshes the light list; a
 * get-light-num broadcast shows the light helper at the bottom of the pager, bound to the received
 * item.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.util.IntentConstants;

class LightReceiver extends BroadcastReceiver {

	final MyLightPage page;

	LightReceiver(MyLightPage lightPage) {
		super();
		page = lightPage;
	}

	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (IntentConstants.ACTION_GET_AREA_LAYOUT.equals(action)) {
			final int result = intent.getIntExtra(
					IntentConstants.EXTRA_RESULT_CODE, 99);
			// The layout is stored before the result code is checked, so a failed result still
			// overwrites areaLayout, with 1 when the extra is absent.
			page.areaLayout = intent.getIntExtra(
					IntentConstants.EXTRA_RESULT_AREA_LAYOUT, 1);
			// The adapter changes only on result code 0 (a missing code reads as 99) and only once
			// floorLightAdapter exists.
			if (page.floorLightAdapter != null && result == 0) {
				// Layout 0 maps to adapter layout type 3; any other value is passed through
				// unchanged.
				if (page.areaLayout == 0) {
					page.floorLightAdapter.setLayoutType(3);
					page.floorLightAdapter.notifyDataSetChanged();
				} else {
					if (page.areaLayout != 0) {
						page.floorLightAdapter
								.setLayoutType(page.areaLayout);
						page.floorLightAdapter.notifyDataSetChanged();
					}
				}

			}
		}
		if (IntentConstants.ACTION_SET_LIGHT_NUM.equals(action)) {
			page.lightAdapter.notifyDataSetChanged();
		} else if (IntentConstants.ACTION_GET_LIGHT_NUM.equals(action)) {
			LightItem item = (LightItem) intent
					.getSerializableExtra(IntentConstants.GET_LIGHT_NUM);
			// An absent extra yields null, and then nothing is shown.
			if (item != null) {
				page.lightHelper.showAtLocation(
						page.lightPager, Gravity.BOTTOM, 0, 0);
				page.lightHelper.bind(item, 1);
			}

		}
	}
}
