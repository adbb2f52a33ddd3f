/*
 * Drives a single-choice list in the activity's content_view_left container, showing string labels
 * and marking the row whose index equals selected with the area_select_icon image. setSelected
 * moves the mark and redraws; show and hide toggle visibility, row taps go to the caller's
 * listener, and tapping the container itself hides the menu.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;

/**
 * 左侧边栏
 */
public class SingleChoiceMenu implements View.OnClickListener {
	String[] items;
	LayoutInflater inflater;
	Activity activity;
	/**
	 * Row index that gets the mark; the constructor overwrites the default 1, and an index outside
	 * the array marks no row.
	 */
	int selected = 1;
	private BaseAdapter adapter;
	private View contentView;

	public SingleChoiceMenu(Activity activity, AdapterView.OnItemClickListener listener,
			String[] items, int selected) {
		adapter = new ChoiceAdapter();
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.items = items;
		this.selected = selected;
		contentView = activity.findViewById(R.id.content_view_left);
		ListView lv = (ListView) contentView.findViewById(R.id.layout);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(listener);
		contentView.setOnClickListener(this);
	}

	public void show() {
		contentView.setVisibility(View.VISIBLE);
	}

	public void setSelected(int id) {
		selected = id;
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

	private class ChoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items.length;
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
			String item = items[position];
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(item);
			ImageView right_img = (ImageView) view
					.findViewById(R.id.rightimg);
			// Visibility is set in both branches because recycled rows may still show the mark
			// from an earlier position; e.g. with three labels and selected 2, only the third row
			// shows it.
			if (position == selected) {
				right_img.setVisibility(View.VISIBLE);
			} else {
				right_img.setVisibility(View.GONE);
			}
			right_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.area_select_icon));
			return view;
		}

	}

}
