/*
 * Handles a click on one cell built by LightPagerAdapter3: it writes the new selection straight
 * into the adapter's package-private fields and reports it to the adapter's SelectionListener.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.ImageButton;

import cc.ralnero.ijia2.model.AreaItem;

class ItemClickListener2 implements View.OnClickListener {

    private final ImageButton button;

    private final AreaItem item;

    private final int position;

    final LightPagerAdapter3 owner;

    /**
     * Create a item click listener
     */
    ItemClickListener2(final LightPagerAdapter3 owner, final AreaItem it,
                       final int position, final ImageButton ib) {
        this.owner = owner;
        this.item = it;
        this.position = position;
        this.button = ib;
    }

    public void onClick(final View v) {
        // The new flag is the inverse of the clicked view's selected state, so clicking a cell
        // that is already selected reports false.
        owner.selected = !v.isSelected();
        // With no listener set, only the flag changes; the position is not recorded and the pages
        // are not rebuilt.
        if (owner.listener != null) {
            owner.listener.onItemSelected(item, position, button, owner.selected);
            owner.selectedPosition = position;
            owner.notifyDataSetChanged();
        }
    }


}
