/*
 * Toggles the on/off state of a tapped scene device row. The row position comes from the Integer
 * tag that getView stores on the row layout.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.DeviceItem;

class ItemClickListener3 implements View.OnClickListener {
	final SceneDeviceAdapter adapter;

	ItemClickListener3(SceneDeviceAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Object item = adapter.getItem((Integer) v.getTag());

		// Only a selected item flips its state and is reported to the controller; the list is
		// redrawn in either case.
		if (((DeviceItem) item).isSelected()) {
			if (((DeviceItem) item).isDeviceState()) {
				((DeviceItem) item).setDeviceState(false);
			} else {
				((DeviceItem) item).setDeviceState(true);
			}
			adapter.controller.onDeviceSelected(((DeviceItem) item));
		}
		adapter.notifyDataSetChanged();
	}
}
