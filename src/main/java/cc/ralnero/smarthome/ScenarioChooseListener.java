/*
 * Handles a tap in the switch chooser dialog by handing the switch at that position to the
 * fragment.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.model.Device;

class ScenarioChooseListener implements DialogInterface.OnClickListener {
	final ScenarioSelectionSubFragment page;
    ScenarioChooseListener(ScenarioSelectionSubFragment scenarioSelectionSubFragment) {
        this.page = scenarioSelectionSubFragment;
    }
    
    public void onClick(DialogInterface dialog, int which) {
        // Position 'which' indexes into the fragment's switches list, so the dialog adapter must
        // list the switches in that same order.
        this.page.selectSwitch((Device) this.page.switches.get(which));
    }
}
