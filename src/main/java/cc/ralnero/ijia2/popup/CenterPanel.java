/*
 * Drives a list panel that already exists in the activity's layout, filling its ListView with
 * VideoGroup names and showing or hiding it by toggling the container's visibility. The item list
 * is held by reference and read by the inner adapter on each redraw, so setItems swaps it and asks
 * the list to refresh. Row taps go to the caller's listener, while a tap on the container
 * background hides the panel.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.VideoGroup;

import java.util.List;

public class CenterPanel implements View.OnClickListener {
	/**
	 * Read by the adapter on every redraw; each element must be a VideoGroup or getView throws a
	 * ClassCastException.
	 */
	List items;
	LayoutInflater inflater;
	private BaseAdapter adapter;
	private View contentView;
	private Activity activity;

	public CenterPanel(Activity activity, AdapterView.OnItemClickListener listener,
			List items) {
		adapter = new CenterPanelAdapter();
		this.items = items;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Looked up in the activity's view tree, so the activity's content must be set before this
		// constructor runs; otherwise contentView is null and the next line throws.
		contentView = activity.findViewById(R.id.content_view_center);
		ListView lv = (ListView) contentView.findViewById(R.id.layout);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(listener);
		contentView.setOnClickListener(this);
	}

	public void show() {
		contentView.setVisibility(View.VISIBLE);
	}

	public void setItems(List items) {
		this.items = items;
		adapter.notifyDataSetChanged();
	}

	public void hide() {
		contentView.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return contentView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onClick(View v) {
		hide();

	}

	private class CenterPanelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = inflater.inflate(R.layout.menu_item, null);
			}
			VideoGroup f = (VideoGroup) items.get(position);
			
			TextView tv = (TextView) view.findViewById(R.id.text);
			
			tv.setText(f.getName());
			
			return view;
		}

	}

}
