/*
 * Handles taps in one group's scene grid. It flips the tapped Controller's selected flag, adds it
 * to or removes it from the page's selection to match, then refreshes the grid.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.db.Controller;

import java.util.List;

class SceneItemClickListener implements AdapterView.OnItemClickListener {
	final AddVideoSceneAdapter adapter;
	private final List  items;
	
	
	SceneItemClickListener (AddVideoSceneAdapter adapter , List items) {
		this.adapter = adapter;
		this.items = items;
		}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		Controller tmp = (Controller) items.get(position);
		if(tmp.isSelected() ==false){
			tmp.setSelected(true);	
			adapter.page.addSelected(tmp);
		}
		else{
			tmp.setSelected(false);	
			adapter.page.removeSelected(tmp);
		}
		// Refreshes adapter.gridAdapter, which is the grid adapter built by the latest
		// getChildView call.
		adapter.gridAdapter.notifyDataSetChanged();

	}

}
