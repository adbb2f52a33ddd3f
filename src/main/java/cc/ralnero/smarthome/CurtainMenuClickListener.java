/*
 * Handles the curtain page's menu: it hides the menu, then by row position starts the page's
 * broadcast, opens the cleaning page, or opens the area layout editor for a result.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CurtainMenuClickListener implements AdapterView.OnItemClickListener {
    final MyCurtainPage page;

    CurtainMenuClickListener(MyCurtainPage mycurtainpage) {
        page = mycurtainpage;
    }

    @Override
    public void onItemClick(AdapterView aview, View view, int i, long l)
    {
        Intent intent;
        page.menu.hide();
        switch (i) {
            case 0:
                page.initBroadcast();
                break;
            case 1:
                intent = new Intent(page, CleaningPage.class);
                page.startActivity(intent);
                break;
            case 2:
                intent = new Intent(page, AreaLayoutSet.class);
                intent.putExtra("get_layout", page.areaLayout);
                // The current layout goes in as get_layout, and request code 101 tags the result
                // when it comes back to the page.
                page.startActivityForResult(intent, 101);
                break;
        }
    }

}
