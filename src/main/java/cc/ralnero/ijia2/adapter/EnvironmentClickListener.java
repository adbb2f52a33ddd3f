/*
 * Handles a tap on an area cell: it reports the area and its absolute index, then moves the
 * highlight to that index by having the adapter rebuild its pages.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.AreaItem;

class EnvironmentClickListener implements View.OnClickListener {
    private final int index;
    private final AreaItem area;
    final EnvironmentPagerAdapter adapter;

    EnvironmentClickListener(EnvironmentPagerAdapter adapter, AreaItem area, int index) {
        this.adapter = adapter;
        this.area = area;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if (adapter.environmentListener != null) {
            adapter.environmentListener.onEnvironmentAreaClick(area, index);
            // The selection moves only when a listener is set; notifyDataSetChanged then redraws
            // every page so the highlight follows.
            adapter.selectedPosition = index;
            adapter.notifyDataSetChanged();
        }
    }
}
