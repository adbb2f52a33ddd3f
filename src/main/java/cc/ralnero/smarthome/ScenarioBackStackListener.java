/*
 * Back-stack listener that holds the scenario page. onBackStackChanged does nothing, so back-stack
 * changes trigger no update.
 */
package cc.ralnero.smarthome;

import android.app.FragmentManager;

class ScenarioBackStackListener implements FragmentManager.OnBackStackChangedListener {
    final ScenarioConfigPage page;

    ScenarioBackStackListener(ScenarioConfigPage page) {
        this.page = page;
    }
    @Override
    public void onBackStackChanged() {
    }
}
