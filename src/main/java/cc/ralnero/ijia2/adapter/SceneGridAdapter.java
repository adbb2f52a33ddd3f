/*
 * Grid adapter showing each Controller's name and icon, with the image view's selected state set
 * opposite to the controller's selected flag.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;

import java.util.List;

public class SceneGridAdapter extends BaseAdapter {

	private List items;
	private Activity activity;
	private LayoutInflater inflater;

	public SceneGridAdapter (Activity activity, List data) {
		this.activity = activity;
		items = data;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The inflater is fetched only when a new cell is needed; recycled cells keep their views
		// and are rebound below.
		if (convertView == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater
					.inflate(R.layout.controller_custom_add_button_item, null);
		}
		Controller item = (Controller) items.get(position);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		
		ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);
		// Overwritten by the branch below, which sets the final state.
		imageview.setSelected(true);
		text.setText(item.getName());
		imageview.setBackground(this.activity.getResources().getDrawable(
				item.getIconResId()));

		// A selected controller shows its image view as not selected, and an unselected one shows
		// it as selected.
		if (item.isSelected()) {
			imageview.setSelected(false);
		} else {
			imageview.setSelected(true);
		}
		return convertView;
	}

}
