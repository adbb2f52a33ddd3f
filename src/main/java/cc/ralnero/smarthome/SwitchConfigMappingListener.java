/*
 * Maps the bound gesture to the action picked from page.gestures and refreshes gestureListAdapter.
 * which indexes page.gestures directly, so that list must match the dialog's rows.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.protocol.ActionKind;
import cc.ralnero.ijia2.protocol.Gesture;

class SwitchConfigMappingListener implements DialogInterface.OnClickListener {
	final SwitchConfigPage page;
	private final Gesture mapping;

	SwitchConfigMappingListener(SwitchConfigPage page, Gesture mapping) {
		super();

		this.page = page;
		this.mapping = mapping;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// When gestureMap is null the pick is ignored and the adapter is not refreshed.
		if (page.gestureMap != null) {
			ActionKind action = (ActionKind) page.gestures.get(which);

			page.gestureMap.put(mapping, action);
			page.gestureListAdapter.refresh();
		}
	}
}
