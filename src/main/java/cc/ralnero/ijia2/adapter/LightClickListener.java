/*
 * Handles a tap on one cell of a LightPagerAdapter2 page by reporting the cell's AreaItem and
 * absolute index, then recording that index as the selection.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.AreaItem;

class LightClickListener implements View.OnClickListener {
    private final AreaItem item;
    private final int position;
    final LightPagerAdapter2 owner;

    LightClickListener(LightPagerAdapter2 owner, AreaItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a tap does nothing, not even move the selection. The callback runs
        // before selectedIndex changes, so it still sees the old value.
        if(owner.listener != null) {
            owner.listener.onSelect(item, position);
            owner.selectedIndex = position;
            owner.notifyDataSetChanged();
        }
    }
}
