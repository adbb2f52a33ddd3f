/*
 * Adapts a list of DeviceType values to rows that show each type's icon and label. Inflated rows
 * are reused through a DeviceViewHolder stored as the view tag.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
	private Context context;
	private List items;

	public DeviceListAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DeviceViewHolder holder = null;

		// A recycled view already carries its holder in its tag, so findViewById runs only once
		// per inflated row.
		if (view == null) {
			view = inflater.inflate(R.layout.simple_list_item, parent, false);

			holder = new DeviceViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.imageView);
			holder.label = (TextView) view.findViewById(R.id.textView);
			view.setTag(holder);
		} else {
			holder = (DeviceViewHolder) view.getTag();
		}

		// Every item must be a DeviceType; any other element throws ClassCastException here.
		DeviceType item = (DeviceType) getItem(position);
		holder.icon.setBackgroundResource(item.getIconRes());
		// Both values are resource ids, resolved by the views themselves.
		holder.label.setText(item.getLabelRes());

		return view;
	}

}
