/*
 * Returns false for every group click, leaving the click unhandled so the list expands or
 * collapses the group itself.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.ExpandableListView;

class FamilyGroupClickListener implements ExpandableListView.OnGroupClickListener {
	final FamilyPage page;

	FamilyGroupClickListener(FamilyPage page) {
		this.page=page;
	}

	@Override
	public boolean onGroupClick(ExpandableListView listView,
			View view, int groupPosition, long id) {
		return false;
	}
}
