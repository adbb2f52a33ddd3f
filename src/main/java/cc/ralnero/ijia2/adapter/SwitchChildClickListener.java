/*
 * Click handler for a device row's abnormal label that passes that Device to the adapter's
 * SwitchListener through onChildClick2; it does nothing while the listener is null.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.Device;

class SwitchChildClickListener implements View.OnClickListener {
	final SwitchExpListAdapter adapter;
	private final Device child;
	
	SwitchChildClickListener(SwitchExpListAdapter adapter, Device child) {
		this.adapter = adapter;
		this.child = child;
	}

	@Override
	public void onClick(View v) {
		if (adapter.listener != null) {
			adapter.listener.onChildClick2(child);
		}
	}
}
