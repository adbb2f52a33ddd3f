/*
 * Click handler for one scenario slot that passes its AutoSceneItem to the pager adapter's
 * ItemSelectListener; the listener is read at click time, so a later setListener still applies.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.AutoSceneItem;

class ItemClickListener4 implements View.OnClickListener {
	final ScenarioPagerAdapter2 adapter;
	private final AutoSceneItem item;
	
	ItemClickListener4(ScenarioPagerAdapter2 adapter, AutoSceneItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View view) {
		if (adapter.listener != null) {
			adapter.listener.onItemSelected(item);
		}
	}

}
