/*
 * Switches family when a row in the home page's family menu is tapped. It records the index, turns
 * on loading, and requests the change for that family's home id. The returned value is stored as
 * switchHomeMark, and the menu is redrawn.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.remote.RemoteCommands;

class HomePageOptionItemClickListener implements AdapterView.OnItemClickListener {
	final HomePage page;
	HomePageOptionItemClickListener(HomePage p) {
		this.page = p;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		page.selectedHomeIndex = position;
		page.setLoading(true);
		HomeFamily family = (HomeFamily) page.homes.get(position);
		page.switchHomeMark = RemoteCommands.changeFamily(family.getHomeId());
		page.homeMenuAdapter.notifyDataSetChanged();
	}
}
