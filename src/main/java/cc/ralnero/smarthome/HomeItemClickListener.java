/*
 * Handles the home page's add menu: it hides the menu, then by position opens the device type
 * popup, the scenario config page for a new scenario, or the add controller page.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;

class HomeItemClickListener implements AdapterView.OnItemClickListener {
    final HomePage page;

    HomeItemClickListener(HomePage homepage) {
        page = homepage;
    }

    @Override
    public void onItemClick(AdapterView aview, View view, int i, long l)
    {
        page.addMenuAdapter.hide();
        switch (i)
        {
        case 0:
            // The popup opens when no home is current or when the current home's permissions equal
            // 1; any other value only shows a permission tip.
            if (AppContext.getInstance().getCurrentHome() != null)
            {
                if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
                    page.popupMenu.showAtLocation(view, Gravity.CENTER, 0, 0);
                } else {
                    TipToaster.showTip(page, R.string.family_permission_out);
                }
            } else {
                page.popupMenu.showAtLocation(view, Gravity.CENTER, 0, 0);
            }
            break;
        case 1:
            Intent intent = new Intent(page, ScenarioConfigPage.class);
            // The scenario page gets action 0, the device fragment's auto list and start type 1.
            intent.putExtra("EXTRA_ACTION", 0);
            intent.putExtra("EXTRA_AUTOLIST", page.deviceFragment.autoList);
            intent.putExtra("EXTRA_STARY_TYPE", 1);
            page.startActivity(intent);
            break;
        case 2:
            Intent intent2 = new Intent(page, AddControllerPage.class);
            page.startActivity(intent2);
            break;
        }
    }

}
