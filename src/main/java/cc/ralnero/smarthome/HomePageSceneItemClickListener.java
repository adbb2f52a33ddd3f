/*
 * Applies an area chosen from the home page's area menu. The title becomes the area's name with a
 * down arrow, the menu marks and hides the choice, and selectedArea is set before refreshFragments
 * runs.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.app.R;

class HomePageSceneItemClickListener implements AdapterView.OnItemClickListener {
	final HomePage page;
	HomePageSceneItemClickListener(HomePage p) {
		this.page = p;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		page.actionBarHolder.setTitleWithIcon(page.areaNames[position], R.drawable.arrow_down);
		page.areaMenu.setSelected(position);		
		page.areaMenu.hide();
		
		page.selectedArea = position; // 记录当前被选中的区域
		
		page.refreshFragments();
	}
}
