/*
 * Long-press handler that bindSlot binds to one filled scene slot. It reports the scene and its
 * page layout to the pager listener when one is set, and it returns true so the press is consumed
 * and no click follows.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.LinearLayout;

import cc.ralnero.ijia2.model.AutoSceneItem;

class ScenarioLongClickListener implements View.OnLongClickListener {
    private final AutoSceneItem item;
    private final LinearLayout layout;
    final ScenarioPagerAdapter adapter;

    ScenarioLongClickListener(ScenarioPagerAdapter adapter, AutoSceneItem item, LinearLayout layout) {
        this.adapter = adapter;
        this.item = item;
        this.layout = layout;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemLongClick(item, layout);
        }
        return true;
    }
}
