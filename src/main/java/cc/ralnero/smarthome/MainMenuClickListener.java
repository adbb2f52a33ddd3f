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
		// The menu closes before any popup opens at the tapped row.
		page.menuPopup.dismiss();
		switch (position) {
			case 0:
				page.airTypePopup.setItems(page.airbox.getCity());
				page.airTypePopup.showAtLocation(arg1, Gravity.CENTER, 0, 0);
				break;
			case 1:
				page.timePopup.showAtLocation(arg1, Gravity.CENTER, 0, 0);
				break;
			case 2:
				page.refreshData();
				break;
			case 3:
				page.modePopup.showAtLocation(arg1, Gravity.CENTER, 0, 0);
				break;
			// Opening the information page hides both red dots (8 is View.GONE) and the right
			// image on menu item 1.
			case 4:
				Intent megIntent = new Intent(page, AirboxInformationPage.class);
				megIntent.putExtra("EXTRA_AIRBOX", page.airbox);
				page.startActivity(megIntent);
				page.actionBarHolder.setDotVisibility(8);
				((MenuItem2) page.menuItems.get(1)).showRightImage = false;
				page.redDot.setVisibility(8);
				break;
		}
	}
}
