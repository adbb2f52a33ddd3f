/*
 * Handles the light page's popup menu: it hides the menu, then by position asks for verification,
 * opens scenario selection, opens area layout settings for a result, or opens the cleaning page.
 * Other positions do nothing.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LightItemClickListener implements AdapterView.OnItemClickListener {

	final MyLightPage page;

	LightItemClickListener(MyLightPage lightPage) {
		page = lightPage;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		page.popupMenu.hide();

		switch (position) {
		case 0:
			page.showVerificationDialog();
			break;
		case 1:
			Intent intent = new Intent(page,
					SwitchScenarioSelectionPage.class);
			page.startActivity(intent);
			break;
		case 2:
			// 楼层布局设置
			intent = new Intent(page, AreaLayoutSet.class);
			// The current layout goes out as get_layout, and request code 101 identifies this
			// launch when its result returns to the page.
			intent.putExtra("get_layout", page.areaLayout);
			page.startActivityForResult(intent, 101);
			break;
		case 3:
			intent = new Intent(page, CleaningPage.class);
			page.startActivity(intent);
			break;
		}

	}
}
