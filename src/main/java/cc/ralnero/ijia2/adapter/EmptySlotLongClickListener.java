/*
 * Long-press handler that bindSlot attaches to a page layout when a slot has no scene. It passes
 * the layout to the pager listener when one is set, and it always consumes the press.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.LinearLayout;

class EmptySlotLongClickListener implements View.OnLongClickListener {
    private final LinearLayout layout;
    final ScenarioPagerAdapter adapter;

    EmptySlotLongClickListener(ScenarioPagerAdapter adapter, LinearLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
    	if (adapter.listener!=null) {
    		adapter.listener.onLayoutLongClick(layout);
		}
        return true;
    }
}
