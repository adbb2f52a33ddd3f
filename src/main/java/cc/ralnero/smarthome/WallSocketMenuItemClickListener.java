/*
 * Handles the wall socket page's menu: position 0 opens the rename popup, and 1 opens socket
 * information and clears the update hint.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.popup.MenuItem2;

class WallSocketMenuItemClickListener implements AdapterView.OnItemClickListener {
    final WallSocketPage page;

    WallSocketMenuItemClickListener(WallSocketPage wallSocketPage) {
        this.page = wallSocketPage;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The menu closes first, for every position.
        this.page.menuAdapter.hide();
        switch (position) {
            case 0:
                // The popup is prefilled with the socket's current name and centred in the tapped
                // view's window.
                this.page.menuHelper.setInputText(this.page.socket.getName());
                this.page.menuHelper.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
            case 1:
                Intent intent = new Intent(this.page, SocketInformationPage.class);
                intent.putExtra("EXTRA_SOCKET", this.page.socket);
                this.page.startActivity(intent);
                // 8 is the value of View.GONE; the action bar tip, the menu item's right image and
                // the update tip are cleared together, so the hint disappears everywhere once the
                // information page opens.
                this.page.actionBarHolder.setTipVisibility(8);
                ((MenuItem2) this.page.menuItems.get(1)).showRightImage = false;
                this.page.updateTip.setVisibility(View.GONE);
                break;
        }
    }
}
