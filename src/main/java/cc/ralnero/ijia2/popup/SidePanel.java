/*
 * Drives a side list panel already present in the activity layout under content_view_left, listing
 * HomeFamily entries by home name with an icon beside each row. The list is shared by reference:
 * callers change it and then call notifyDataSetChanged so the adapter redraws from it. show and
 * hide toggle the container's visibility, row taps go to the caller's listener, and a tap on the
 * container itself hides the panel.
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
import cc.ralnero.ijia2.model.HomeFamily;

import java.util.List;

/**
 * 左侧边栏
 */
public class SidePanel implements View.OnClickListener {
	/**
	 * Every element must be a HomeFamily, since getView casts each one.
	 */
	List items;
	LayoutInflater inflater;
	Activity activity;
	private BaseAdapter adapter;
	private View contentView;

	public SidePanel(Activity activity, AdapterView.OnItemClickListener listener,
			List items) {
		adapter = new SidePanelAdapter();
		this.items = items;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		// Needs the activity's content view set first; otherwise the lookup returns null and the
		// next line throws.
		contentView = activity.findViewById(R.id.content_view_left);
		ListView lv = (ListView) contentView.findViewById(R.id.layout);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(listener);
		contentView.setOnClickListener(this);
	}

	public void show() {
		contentView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		contentView.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return contentView.getVisibility() == View.VISIBLE;
	}

	public void notifyDataSetChanged() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		hide();

	}

	private class SidePanelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty list shows no rows.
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
			// Recycled rows are reused as they are, so every field below is reset on each call,
			// including the right image in every switch branch.
			if (view == null) {
				view = inflater.inflate(R.layout.menu_item, null);
			}
			
			HomeFamily f = (HomeFamily) items.get(position);
			TextView tv = (TextView) view.findViewById(R.id.text);
			tv.setText(f.getHomeName());
			
			// Positions 0 to 5 cycle through three icons, e.g. position 4 gets family_icon2.
			// Position 6 and beyond use family_icon1 for both the text drawable and the image
			// view.
			int drawableId = R.drawable.family_icon1;
			ImageView home_right_img = (ImageView)view.findViewById(R.id.rightimg);
			switch(position){
			case 0:
				home_right_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.family_icon1));
				drawableId = R.drawable.family_icon1;
				break;
			case 1:
				home_right_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.family_icon2));
				drawableId = R.drawable.family_icon2;
				break;
			case 2:
				home_right_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.family_icon3));
				drawableId = R.drawable.family_icon3;
				break;
			case 3:
				home_right_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.family_icon1));
				drawableId = R.drawable.family_icon1;
				break;
			case 4:
				home_right_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.family_icon2));
				drawableId = R.drawable.family_icon2;
				break;
			case 5:
				home_right_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.family_icon3));
				drawableId = R.drawable.family_icon3;
				break;
				
			default:
				home_right_img.setImageDrawable(activity.getResources().getDrawable(R.drawable.family_icon1));
				break;
			}
			// Puts the chosen icon at the left of the text, alongside the same icon shown in
			// rightimg.
			tv.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
			return view;
		}

	}

}
