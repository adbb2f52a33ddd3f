/*
 * Opens the edit popup when a scene row in the auto scene list is long-pressed. The group and
 * child positions are read from tags stored on the row view, and they are saved on the page for
 * later actions such as rename.
 */
package cc.ralnero.smarthome;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.List;

class AutoSceneItemLongClickListener implements AdapterView.OnItemLongClickListener {
    AutoSceneItemLongClickListener(AutoScenePage page) {
        this.page = page;
    }

    final AutoScenePage page;

    @Override
    public boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView,
        int paramInt, long paramLong) {
        // Every row must carry Integer tags under R.id.save and R.id.scenarioIdRow, or the
        // unboxing throws.
        int groupPosition = (Integer) paramView.getTag(R.id.save);
        page.selectedGroup = groupPosition;
        page.selectedChild = ((Integer) paramView.getTag(R.id.scenarioIdRow));
        // If the child tag is -1, no scene is looked up and nothing is shown, but the press is
        // still consumed.
        if (page.selectedChild != -1) {
            AutoSceneItem m = (AutoSceneItem) ((List) page.adminScenes.get(page.selectedGroup)).get(page.selectedChild);
            // Only mode 1 scenes open the setup popup; any other mode shows the out-of-permission
            // tip.
            if (m.getMode() == 1) {
                page.sceneSetup.showAtLocation(paramView, Gravity.CENTER, 0, 0);
            } else {
                TipToaster.showTip(page, R.string.family_permission_out);
            }
        }
        return true;
    }
}
