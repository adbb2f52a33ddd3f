/*
 * Handles the light page's settings menu: it hides the menu, then position 0 shows the remove
 * dialog, 1 opens switch scenario selection and 2 opens the cleaning page. Other positions only
 * hide the menu.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class LightMenuClickListener implements AdapterView.OnItemClickListener {
    final LightPage page;

    LightMenuClickListener(LightPage lightpage) {
        page = lightpage;
    }

    @Override
    public void onItemClick(AdapterView aview, View view, int i, long l) {
        Intent intent;
        page.settingsMenu.hide();
        switch (i) {
                case 0:
                    page.showRemoveDialog();
                    break;
                case 1:
                    intent = new Intent(page, SwitchScenarioSelectionPage.class);
                    page.startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(page, CleaningPage.class);
                    page.startActivity(intent);
                    break;
        }
    }

}
