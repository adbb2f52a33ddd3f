/*
 * Forwards a tap on a light cell to the adapter's ScenarioActionListener with the item bound to
 * it.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.TypedItem;

class ScenarioClickListener2 implements View.OnClickListener {

    private final TypedItem scenario;
    final ScenarioPagerAdapter3 adapter;

    ScenarioClickListener2(ScenarioPagerAdapter3 adapter, TypedItem scenario) {
        this.adapter = adapter;
        this.scenario = scenario;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at tap time; without one the tap does nothing.
        if (adapter.scenarioListener != null) {
            adapter.scenarioListener.onScenarioClick(scenario);
        }
    }
}
