/*
 * Closes the home page's floating menu on any item click; the switch has only a default branch, so
 * no position does anything more.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.AdapterView;

class HomeEmptyItemClickListener implements AdapterView.OnItemClickListener {
    final HomePage page;

    HomeEmptyItemClickListener(HomePage homepage) {
        page = homepage;
    }

    @Override
    public void onItemClick(AdapterView adapterview, View v, int i, long l)
    {
        page.floatingMenu.hide();
        switch (i) {
            default:
                return;
        }
    }
}
