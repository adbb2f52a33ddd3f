/*
 * Handles broadcasts for an area detail page and changes only the page's state. Scene state
 * results mark matching controllers as selected and refresh the device list. Light number queries
 * open the curtain loader popup bound to the received light. Set light number replies refresh the
 * light list.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.TypedItem;
import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;
import java.util.List;

class AreaDataReceiver extends BroadcastReceiver {
	final AreaDetailPage page;
	
	AreaDataReceiver(AreaDetailPage page) {
		this.page = page;
	}
	
    @SuppressWarnings("unchecked")
    public void onReceive(final Context ctx, final Intent intent) {
        final String action = intent.getAction();
        // Each received item's id is compared with the parent id of every type 8 device in
        // page.devices, and each match is marked selected. Selections are only ever set to true
        // here and never cleared.
        if (IntentConstants.ACTION_SCENE_STATE.equals(action)) {
            final ArrayList<Converter2> items = (ArrayList<Converter2>) intent
                    .getSerializableExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_STATE);
            
            final ArrayList airboxes = (ArrayList) intent
                    .getSerializableExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_STATE_AIR);
            // With an empty list nothing is marked and the adapter is not notified. The progress
            // indicator is still hidden below.
            if (items.size() > 0) {
                for (Converter2 i : items) {
                    for (TypedItem j : (List<TypedItem>) page.devices) {
                        // Only type 8 entries are cast to Controller. Entries of any other type
                        // are skipped.
                        if (j.getType() == 8) {
                            Controller controller = (Controller) j;
                            if (controller.getParentId().equals(i.getId())) {
                                controller.setSelected(true);
                            }
                        }
                    }
                }
                page.deviceAdapter.notifyDataSetChanged();
            }

            page.showProgress(false);
        } else if (IntentConstants.ACTION_GET_LIGHT_NUM.equals(action)) {
            LightItem light = (LightItem) intent.getSerializableExtra(IntentConstants.GET_LIGHT_NUM);
            // Without a light the method returns here, so the popup is not shown.
            if (light == null) return;
            page.curtainDataLoader.showAtLocation(page.deviceViewPager, Gravity.BOTTOM, 0, 0);
            // The popup is placed at the bottom of the pager first, then filled by bind with the
            // light and a fixed 1.
            page.curtainDataLoader.bind(light, 1);
        } else if (IntentConstants.ACTION_SET_LIGHT_NUM.equals(action)) {
            page.lightAdapter.notifyDataSetChanged();
        }
    }

}
