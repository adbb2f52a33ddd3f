/*
 * Pages a flat list of AutoSceneItem objects four at a time: each page inflates scenario_list_item
 * and binds its four slots to consecutive list indices. Slots past the list end, or whose item id
 * is "0" or "-1", are hidden and lose their click handlers. The other slots show the item's icon,
 * selected state and name, and report taps through ItemClickListener4 to the listener given to
 * setListener.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;

import java.util.List;

public class ScenarioPagerAdapter2 extends PagerAdapter {
    private Activity activity;
    private List items;
	/**
	 * Package-visible so ItemClickListener4 can read it at click time; while it is null, taps are
	 * ignored.
	 */
	ItemSelectListener listener;

	public ScenarioPagerAdapter2(Activity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	private static void setPairVisibility(ImageView icon, TextView textView,
			int visibility) {
		icon.setVisibility(visibility);
		textView.setVisibility(visibility);
	}

	private static void bindItem(ImageView icon, TextView textView, AutoSceneItem item) {
		icon.setBackgroundResource(item.getIconResId());
		icon.setSelected(item.isSelected());
		textView.setText(item.getName());
	}

	/**
	 * Returns true only when the slot was bound to a usable item; the calls here ignore the
	 * result.
	 */
	private boolean bindSlot(int index, ImageView icon, TextView textView,
			View slot) {
		boolean result;
		if (index < getItemCount()) {
			AutoSceneItem item = (AutoSceneItem) items.get(index);
			boolean inService = true;
			String id = item.getId();
			// Ids "0" and "-1" mark an item as unusable, so its slot stays in the layout but is
			// invisible and not clickable.
			if (id.equals("0") || id.equals("-1") || id.equals(0) || id.equals(-1)) {
				inService = false;
			}
			if (inService) {
				bindItem(icon, textView, item);
				slot.setOnClickListener(new ItemClickListener4(this, item));
				result = true;
			} else {
				slot.setOnClickListener(null);
				slot.setOnLongClickListener(null);
				setPairVisibility(icon, textView, View.INVISIBLE);
				result = false;
			}
		}
		else {
			slot.setOnClickListener(null);
			slot.setOnLongClickListener(null);
			setPairVisibility(icon, textView, View.INVISIBLE);
			result = false;
		}
		return result;
	}

	private int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page on
		// notifyDataSetChanged, so pages never keep old bindings.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View rootView = activity.getLayoutInflater().inflate(
				R.layout.scenario_list_item, container, false);

		View slot1 = rootView.findViewById(R.id.group1);
		ImageView icon1 = (ImageView) rootView.findViewById(R.id.imageView1);
		TextView textView1 = (TextView) rootView.findViewById(R.id.textView1);

		View slot2 = rootView.findViewById(R.id.group2);
		ImageView icon2 = (ImageView) rootView.findViewById(R.id.imageView2);
		TextView textView2 = (TextView) rootView.findViewById(R.id.textView2);

		View slot3 = rootView.findViewById(R.id.group3);
		ImageView icon3 = (ImageView) rootView.findViewById(R.id.imageView3);
		TextView textView3 = (TextView) rootView.findViewById(R.id.textView3);

		View slot4 = rootView.findViewById(R.id.group4);
		ImageView icon4 = (ImageView) rootView.findViewById(R.id.imageView4);
		TextView textView4 = (TextView) rootView.findViewById(R.id.textView4);

		// Page p starts at list index 4p, so page 2 covers indices 8 through 11.
		int index = position * 4;
		bindSlot(index, icon1, textView1, slot1);
		bindSlot(++index, icon2, textView2, slot2);
		bindSlot(++index, icon3, textView3, slot3);
		bindSlot(++index, icon4, textView4, slot4);

		container.addView(rootView);
		return rootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setListener(ItemSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// Rounds up to whole pages: 9 items give 2 full pages plus one partial page, so 3.
		int x = getItemCount() / 4;
		if (getItemCount() % 4 != 0) {
			x += 1;
		}
		return x;
	}

}
