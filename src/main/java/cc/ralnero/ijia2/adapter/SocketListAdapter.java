/*
 * Shows a list of AirboxDevice rows, each with the device name, an on or off icon above it by
 * online status, and a delete icon visible only while the editable flag is set.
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
import cc.ralnero.ijia2.db.AirboxDevice;

import java.util.List;

/**
 * 插座列表适配器
 */
public class SocketListAdapter extends BaseAdapter {
	private final static String TAG = SocketListAdapter.class.getSimpleName();
	private Context context;
	private List items;
	/**
	 * False until setEditable; changing it does not redraw rows, so the caller must refresh the
	 * list.
	 */
	private boolean editable;
	
	public SocketListAdapter(Context context, List items){
		this.context = context;
		this.items = items;
	}
	
	public void setEditable(boolean editable){
		this.editable = editable;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position of the first element equal to this item, so equal items share an
		// id.
		return items.indexOf(getItem(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A recycled row is reused and a new one inflated only when none is given; visibility and
		// icon are set on every call so a reused row never keeps a previous row's state.
		if (v == null) {
			v = viewInflater.inflate(R.layout.socket_list_item, parent, false);
		}
		TextView nameText = (TextView) v.findViewById(R.id.name);

		AirboxDevice device = (AirboxDevice) getItem(position);
        ImageView deleteIcon = (ImageView) v.findViewById(R.id.delete);
        if(editable){
            deleteIcon.setVisibility(View.VISIBLE);
        }else{
            deleteIcon.setVisibility(View.GONE);
        }
		nameText.setText(device.getName());
        if(device.isOnline()){
            // The second argument places the drawable above the name text.
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.airbox_on, 0, 0);
        }else{
            nameText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.airbox_off, 0, 0);
        }
		return v;
	}
}
