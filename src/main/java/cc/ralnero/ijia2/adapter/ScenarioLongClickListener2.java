/*
 * Forwards a long press on a light cell to the adapter's ScenarioActionListener.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.TypedItem;

class ScenarioLongClickListener2 implements View.OnLongClickListener {

    final ScenarioPagerAdapter3 adapter;
    private final TypedItem scenario;

    ScenarioLongClickListener2(ScenarioPagerAdapter3 adapter, TypedItem scenario) {
        this.adapter = adapter;
        this.scenario = scenario;
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.scenarioListener != null) {
            adapter.scenarioListener.onScenarioLongClick(scenario);
        }
        // Returning true even with no listener consumes the press, so no tap follows it.
        return true;
    }
}
