/*
 * A tap passes the item, its position and its icon to the owner's click listener, then records
 * that position as selected and asks the owner to redraw. With no click listener set, the tap is
 * ignored and the selection stays as it was.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.ImageView;

import cc.ralnero.ijia2.model.LightItem;

class SelectionClickListener implements View.OnClickListener {
	private final LightItem page;
	private final int position;
	private final ImageView icon;
	final LightPagerAdapter owner;

	SelectionClickListener(LightPagerAdapter owner, LightItem page, int position,
			ImageView icon) {
		this.owner = owner;
		this.page = page;
		this.position = position;
		this.icon = icon;
	}

	@Override
	public void onClick(View view) {
		if (this.owner.clickListener == null)
			return;
		this.owner.clickListener.bindImage(this.page, this.position, this.icon);
		this.owner.selectedIndex = this.position;
		this.owner.notifyDataSetChanged();
	}
}
