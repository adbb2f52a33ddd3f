/*
 * Handles a tap on a scene inside a group of the auto scene list. It asks the remote side for that
 * scene's detail if the scene can be managed.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.List;

class AutoSceneChildClickListener implements ExpandableListView.OnChildClickListener {
    AutoSceneChildClickListener(AutoScenePage page) {
        this.page = page;
    }

    final AutoScenePage page;

    @Override
    public boolean onChildClick(ExpandableListView paramExpandableListView, View paramView,
        int paramInt1, int paramInt2, long paramLong) {
        //let's get the scenario attributes by scenarioID
        AutoSceneItem m = (AutoSceneItem) ((List) page.adminScenes.get(paramInt1)).get(paramInt2);
        // Only scenes with mode 1 are fetched; any other mode shows the out-of-permission tip.
        if (m.getMode() == 1) {
            RemoteCommands.getScenarioDetail(m.getDeviceNumber(), 2);
        } else {
            TipToaster.showTip(page, R.string.family_permission_out);
        }
        // Returning false leaves the click unconsumed, so the list still runs its own default
        // child click handling.
        return false;
    }
}
