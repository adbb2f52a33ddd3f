/*
 * Handles a tap in the scenario-id dialog by passing the id at that position to the fragment.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class ScenarioIdChooseListener implements DialogInterface.OnClickListener {
	final ScenarioSelectionSubFragment page;
    ScenarioIdChooseListener(ScenarioSelectionSubFragment scenarioSelectionSubFragment) {
        this.page = scenarioSelectionSubFragment;
    }

    public void onClick(DialogInterface dialog, int which) {
    	// 'which' indexes scenarioIds, the list chooseScenarioId built for this dialog, so both
    	// must stay in the same order.
    	this.page.selectScenarioId((Integer) this.page.scenarioIds.get(which));
    }
}
