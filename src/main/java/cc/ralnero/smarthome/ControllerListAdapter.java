/*
 * List adapter for ControllerListPage's shownDevices. Each row shows one Controller's name, a type
 * icon and, in parentheses, the name of its parent device, looked up through findNameById.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;

class ControllerListAdapter extends BaseAdapter
{
	final ControllerListPage listPage;

	ControllerListAdapter(final ControllerListPage page)
	{
		super();
		listPage = page;
	}

	public int getCount()
	{
		return listPage.shownDevices.size();
	}

	public Object getItem(final int i)
	{
		return null;
	}

	public long getItemId(final int i)
	{
		return 0;
	}

	public View getView(final int currentPosition, View view, final ViewGroup viewgroup)
	{
		if (view == null)
		{
			view = listPage.layoutInflater.inflate(R.layout.controller_list_item, null);
		}
		// Positions index shownDevices directly, so the list must not change between getCount and
		// getView without notifyDataSetChanged.
		final Controller controller = (Controller) listPage.shownDevices.get(currentPosition);
		final TextView textview = (TextView) view.findViewById(R.id.controller_name);
		textview.setText(controller.getName());
		// The icon comes from the page-wide deviceType rather than from each controller, so every
		// row shows the same image; type 1 maps to index 0.
		textview.setCompoundDrawablesWithIntrinsicBounds(null,
				listPage.typeImages.getDrawable(listPage.deviceType - 1), null, null);
		((TextView) view.findViewById(R.id.device_name)).setText("(" + listPage.findNameById(controller.getParentId()) + ")");
		return view;
	}
}
