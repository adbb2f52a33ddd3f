/*
 * Reacts to a pick in the curtain page's pop-up menu: the menu is hidden first, then the first
 * entry runs the page's initHandler and the second opens CleaningPage.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CurtainMenuItemListener implements AdapterView.OnItemClickListener {

    final CurtainPage curtainPage;

    CurtainMenuItemListener(CurtainPage page) {
        this.curtainPage = page;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        this.curtainPage.menuAdapter.hide();
        // Positions past the second entry do nothing beyond hiding the menu.
        switch (position) {
            case 0:
                this.curtainPage.initHandler();
                return;
            case 1:
                this.curtainPage.startActivity(new Intent(this.curtainPage, CleaningPage.class));
                return;
            default:
                return;
        }
    }
}
