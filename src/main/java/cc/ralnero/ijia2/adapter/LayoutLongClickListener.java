/*
 * Long-press handler that bindSlot attaches to a page layout when a slot holds a scene. It hands
 * the layout to the pager listener if one is set and returns true to consume the press.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.LinearLayout;

class LayoutLongClickListener implements View.OnLongClickListener {
    private final LinearLayout layout;
    final ScenarioPagerAdapter adapter;

    LayoutLongClickListener(ScenarioPagerAdapter adapter,LinearLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
    	if (adapter.listener != null) {
    		adapter.listener.onLayoutLongClick(layout);
    	}
        return true;
    }
}
