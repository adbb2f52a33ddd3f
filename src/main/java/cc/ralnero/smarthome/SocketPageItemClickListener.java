/*
 * Handles picks from SocketPage's action menu, and the menu is hidden on any pick. Position 0
 * opens the rename helper centered on the tapped view and prefilled with the socket's name.
 * Position 1 opens SocketInformationPage with the socket as an extra, and any other position only
 * hides the menu.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.popup.MenuItem2;

class SocketPageItemClickListener implements AdapterView.OnItemClickListener {
	final SocketPage page;

	SocketPageItemClickListener(SocketPage page) {
		super();

		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		page.actionMenu.hide();

		switch (position) {
			case 0:
				page.pageHelper.setInputText(page.socket.getName());
				page.pageHelper.showAtLocation(view, Gravity.CENTER, 0, 0);
				break;
			case 1:
				Intent intent = new Intent(page, SocketInformationPage.class);
				intent.putExtra("EXTRA_SOCKET", page.socket);
				page.startActivity(intent);

				// Opening the information page clears three update hints: the action bar tip, the
				// right image of menu item 1, and updateTipView.
				page.actionBarHolder.setTipVisibility(View.GONE);

				((MenuItem2) page.menuItems.get(1)).showRightImage = false;
				page.updateTipView.setVisibility(View.GONE);
				break;
		}
	}
}
