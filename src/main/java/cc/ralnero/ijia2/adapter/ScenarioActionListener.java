/*
 * Receives taps, long presses and dimming-button taps on ScenarioPagerAdapter3 light cells.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;

import cc.ralnero.ijia2.model.TypedItem;

public interface ScenarioActionListener {
    void onScenarioClick(TypedItem scenario);

    void onScenarioLongClick(TypedItem scenario);

    void onIconClick(ImageView areaIcon, TypedItem scenario, int position);
}
