/*
 * Tap handler that bindSlot binds to one filled scene slot. It hands that scene to the pager
 * listener and does nothing while no listener is set.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.AutoSceneItem;

class ScenarioClickListener implements View.OnClickListener {
    private final AutoSceneItem item;
    final ScenarioPagerAdapter adapter;

    ScenarioClickListener(ScenarioPagerAdapter adapter, AutoSceneItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onItemClick(item);
        }
    }
}
