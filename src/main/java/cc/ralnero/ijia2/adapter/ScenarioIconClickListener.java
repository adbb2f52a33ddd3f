/*
 * Forwards a tap on a light cell's dimming button to the ScenarioActionListener, together with
 * that button and the item's absolute index.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.ImageView;

import cc.ralnero.ijia2.model.TypedItem;

class ScenarioIconClickListener implements View.OnClickListener {
    private final ImageView icon;
    private final TypedItem scenario;
    private final int position;
    final ScenarioPagerAdapter3 adapter;

    ScenarioIconClickListener(ScenarioPagerAdapter3 adapter, ImageView icon, TypedItem scenario, int position) {
        this.adapter = adapter;
        this.icon = icon;
        this.scenario = scenario;
        // position is page times 4 plus slot, so the third cell on page 1 gives 6.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.scenarioListener != null) {
            adapter.scenarioListener.onIconClick(icon, scenario, position);
        }
    }
}
