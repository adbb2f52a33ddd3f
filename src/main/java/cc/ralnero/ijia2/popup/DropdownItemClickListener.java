/*
 * Forwards a tapped dropdown row to a DropdownSelectListener as the string at that position in the
 * list the adapter was built from.
 */
package cc.ralnero.ijia2.popup;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.ArrayList;

class DropdownItemClickListener implements OnItemClickListener {
	final DropdownPopup owner;
	private final DropdownSelectListener listener;
	private final ArrayList data;

	DropdownItemClickListener(DropdownPopup owner, DropdownSelectListener listener, ArrayList data) {
		this.owner = owner;
		this.listener = listener;
		this.data=data;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position indexes the same list given to SearchResultAdapter, so each element must be a
		// String or the cast throws. The popup stays open after the callback.
		listener.onSelected((String) data.get(position));
	}
}
