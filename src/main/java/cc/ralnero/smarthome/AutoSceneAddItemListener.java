/*
 * Handles the add menu on the auto scene page. It hides the menu, then opens the scene editor for
 * a new scene.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.util.TipToaster;

class AutoSceneAddItemListener implements AdapterView.OnItemClickListener{
	AutoSceneAddItemListener(AutoScenePage page) {
		this.page = page;
	}
	final AutoScenePage page;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		page.menuAdapter.hide();
        Intent intent;
		switch (position) {
		case 0:
            // The limit is 20 scenes. With 20 already in adminSceneList, a toast is shown and no
            // editor opens.
            if (page.adminSceneList.size() >= 20) {
                TipToaster.showMessage(page, "最多可添加20个");
                return;
            }
            intent = new Intent(page, AutoSceneInterpose.class);
			// An EXTRA_ACTION of 0 is passed here; no other menu position starts anything.
			intent.putExtra("EXTRA_ACTION", 0);
			page.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
