/*
 * Handles a click on a device item owned by a LightPagerAdapter. It reports the item and its
 * position to the page listener, records the position as selected and asks the adapter to redraw.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.LightItem;

class ItemClickListener implements View.OnClickListener {
	
	final LightPagerAdapter owner;
	private final LightItem item;
	private final int position;
	ItemClickListener(LightPagerAdapter owner, LightItem item, int position) {
		this.owner = owner;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		// If pageListener is null the click does nothing, and the selection also stays unchanged.
		if(owner.pageListener != null){
			owner.pageListener.onDeviceClick(this.item, this.position);
			// Setting selectedIndex before notifyDataSetChanged lets the redraw use the new
			// position.
			owner.selectedIndex = this.position;
			owner.notifyDataSetChanged();
		}
	}
}
