/*
 * Lists SocketItem entries by name, drawing a state icon above each name from the item's type code
 * and its online and on flags. A delete button shows on each row while edit mode is on. Rows are
 * recycled through convertView, so every branch in getView sets the drawable and the button
 * visibility explicitly rather than relying on the inflated defaults.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.SocketItem;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	private static final String TAG = DeviceListAdapter.class.getSimpleName();
	private Context context;
	private List devices;
	private boolean editMode;

	public DeviceListAdapter(Context context, List devices) {
		this.context = context;
		this.devices = devices;
	}
	
	/**
	 * Only stores the flag; rows pick it up the next time getView runs for them, so visible rows
	 * change only after the list redraws them.
	 */
	public void setEditMode(boolean editMode){
		this.editMode = editMode;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		// indexOf returns the first element equal to the item, so with two equal entries at
		// positions 1 and 3 both rows get id 1.
		return devices.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.socket_list_item, parent,
					false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		SocketItem socketItem = (SocketItem) getItem(position);
		name.setText(socketItem.getName());
		// Each listed type code picks one of three drawable sets. Within a set, offline wins over
		// on/off. Other codes show no drawable.
		switch (socketItem.getType()) {
		case 13:
		case 15:
		case 17:
		case 19:
		case 21:
		case 23:
		case 25:
		case 27:
		case 34:
		case 36:
		case 38:
		case 40:
			if (socketItem.isOnline()) {
				if (socketItem.isOn()) {
					name.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.relay_state10_1, 0, 0);
				} else {
					name.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.relay_state10_2, 0, 0);
				}
			} else {
				name.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.relay_state10_3, 0, 0);
			}
			break;
		case 12:
		case 14:
		case 16:
		case 18:
		case 20:
		case 22:
		case 24:
		case 26:
		case 33:
		case 35:
		case 37:
		case 39:
			if (socketItem.isOnline()) {
				if (socketItem.isOn()) {
					name.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.relay_state16_1, 0, 0);
				} else {
					name.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.relay_state16_2, 0, 0);
				}
			} else {
				name.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.relay_state16_3, 0, 0);
			}
			break;
		case 5:
			if (socketItem.isOnline()) {
				if (socketItem.isOn()) {
					name.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.device_item_on, 0, 0);
				} else {
					name.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.device_item_off, 0, 0);
				}
			} else {
				name.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.device_item_offline, 0, 0);
			}
			break;
		default:
			// Clearing the drawable matters for recycled rows: without it, a row reused from a
			// relay or type 5 item would keep that item's icon.
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			break;
		}

		ImageView deleteBtn = (ImageView) convertView.findViewById(R.id.delete);
		// Set in both branches so a row recycled from edit mode does not keep its delete button
		// showing.
		if (editMode) {
			deleteBtn.setVisibility(View.VISIBLE);
		} else {
			deleteBtn.setVisibility(View.GONE);
		}

		return convertView;
	}

}
