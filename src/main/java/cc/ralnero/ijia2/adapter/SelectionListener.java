/*
 * Callback through which the light pager reports a clicked cell and its new selection flag.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageButton;

import cc.ralnero.ijia2.model.AreaItem;

public interface SelectionListener {
    void onItemSelected(AreaItem item, int position, ImageButton button, boolean selected);
}
