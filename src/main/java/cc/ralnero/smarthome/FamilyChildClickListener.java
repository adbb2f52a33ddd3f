/*
 * Opens FamilyDetailPage for the tapped child row. The HomeFamily at
 * groups[groupPosition][childPosition] is passed as the EXTRA_FAMILY extra.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cc.ralnero.ijia2.model.HomeFamily;

import java.io.Serializable;
import java.util.List;

class FamilyChildClickListener implements ExpandableListView.OnChildClickListener {
	final FamilyPage page;

	FamilyChildClickListener(FamilyPage page) {
		this.page=page;
	}

	@Override
	public boolean onChildClick(ExpandableListView listView,
			View view, int groupPosition, int childPosition, long id) {
		Intent intent = new Intent(page, FamilyDetailPage.class);
		HomeFamily family = (HomeFamily)((List)page.groups
				.get(groupPosition)).get(childPosition);
		intent.putExtra("EXTRA_FAMILY", (Serializable)((List<?>)page.groups
				.get(groupPosition)).get(childPosition));
		page.startActivity(intent);
		// Returning false leaves the click unconsumed, so the list can still run its own handling.
		return false;
	}
}
