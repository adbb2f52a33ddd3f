/*
 * Controls whether a group in the auto scene list may expand, based on how many scenes it holds.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.List;

class AutoSceneGroupClickListener implements ExpandableListView.OnGroupClickListener {
    AutoSceneGroupClickListener(AutoScenePage page) {
        this.page = page;
    }

    final AutoScenePage page;

    @Override
    public boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView,
        int paramInt, long paramLong) {
        // consume the click on empty groups so they don't expand
        if (((List) page.groupSceneLists.get(paramInt)).isEmpty()) {
            // Returning true consumes the click, so a group with no scenes never expands; groups
            // with scenes return false and expand normally.
            return true;

        }

        return false;
    }

}
