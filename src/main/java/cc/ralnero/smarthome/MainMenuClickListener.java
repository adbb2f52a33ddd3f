package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.popup.MenuItem2;

class MainMenuClickListener implements AdapterView.OnItemClickListener {
	final AirBoxMainPage page;
	
	MainMenuClickListener(AirBoxMainPage page) {
		this.page = page;
	}
	@Override
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		// The menu closes before any popup opens at the tapped row. Rows follow the page's menu:
		// 0 rename, 1 interval, 2 city, 3 delete, 4 info, 5 settings.
		page.menuOverlay.hide();
		switch (position) {
			case 0:
				page.modifyNamePopup.setInputText(page.airbox.getName());
				page.modifyNamePopup.showAtLocation(arg1, Gravity.CENTER, 0, 0);
				break;
			case 1:
				page.intervalPopup.showAtLocation(arg1, Gravity.CENTER, 0, 0);
				break;
			case 2:
				page.showCityDialog();
				break;
			case 3:
				page.deleteDevicePopup.showAtLocation(arg1, Gravity.CENTER, 0, 0);
				break;
			// Opening the information page hides the update markers (8 is View.GONE): the action
			// bar dot, the right image on menu item 4 (the info entry) and the update text.
			case 4:
				Intent megIntent = new Intent(page, AirboxInformationPage.class);
				megIntent.putExtra("EXTRA_AIRBOX", page.airbox);
				page.startActivity(megIntent);
				page.actionBarHolder.setTipVisibility(8);
				((MenuItem2) page.menuItems.get(4)).showRightImage = false;
				page.updateText.setVisibility(View.GONE);
				break;
			case 5:
				page.openSettings();
				break;
		}
	}
}
