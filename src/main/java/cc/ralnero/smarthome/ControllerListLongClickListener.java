/*
 * Long-press handler for the controller list. It stores the pressed Controller as the page's
 * currentDevice, opens deviceAdapterHelper centred on the row, then passes it the row position.
 */
package cc.ralnero.smarthome;

import android.view.Gravity;
import android.view.View;

import cc.ralnero.ijia2.db.Controller;

class ControllerListLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
	final ControllerListPage listPage;

	ControllerListLongClickListener(final ControllerListPage page)
	{
		super();
		listPage = page;
	}

	public boolean onItemLongClick(final android.widget.AdapterView adapterview, final View view, final int currentPosition,
			final long l)
	{
		listPage.currentDevice = (Controller) listPage.shownDevices.get(currentPosition);
		listPage.deviceAdapterHelper.showAtLocation(view, Gravity.CENTER, 0, 0);
		listPage.deviceAdapterHelper.setPosition(currentPosition);
		// Returning true consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
