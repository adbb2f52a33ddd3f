/*
 * Pages a list of Controller scenes four per page, in the same slot layout as
 * ScenarioPagerAdapter2, and tracks one chosen scene by its list index in position. A tap on a
 * usable slot goes through SceneClickListener, which updates position, notifies the
 * SceneSelectListener and calls notifyDataSetChanged. Because getItemPosition returns
 * POSITION_NONE, every page is then rebuilt and bindSlot redraws the marks.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;

import java.util.List;

public class ScenePagerAdapter extends PagerAdapter {

	/**
	 * Index into scenes of the chosen scene, not a page number. It starts at 0, so scene 0 is the
	 * chosen one until a tap changes it.
	 */
	int position;
	private Activity activity;
	
	private List scenes;
	SceneSelectListener listener;

	public ScenePagerAdapter(Activity activity, List scenes) {
		this.activity = activity;
		this.scenes = scenes;
	}

	private static void setPairVisibility(ImageView icon, TextView textView,
			int visibility) {
		icon.setVisibility(visibility);
		textView.setVisibility(visibility);
	}

	private static void bindScene(ImageView icon, TextView textView,
			Controller device) {
		icon.setBackgroundResource(device.getIconResId());
		textView.setText(device.getName());
	}

	private boolean bindSlot(int index, ImageView icon, TextView textView,
			View slot) {
		boolean result;
		boolean inService;// 检测该场景是不是用不了
		// Here position is the field, not the page parameter of instantiateItem. The chosen slot
		// gets selected false and all others get true, so with position 5, page 1 unmarks its
		// second slot.
		if (index < getSceneCount()) {
			slot.setSelected(true);
			if (index == position)
				slot.setSelected(false);
			inService = true;
			Controller scene = (Controller) scenes.get(index);

			String id = scene.getId();
			// Ids "0" and "-1" make the slot invisible and unclickable, though it keeps the
			// selected state set above.
			if (id.equals("0") || id.equals("-1") || id.equals(0) || id.equals(-1)) {
				inService = false;
			}
			if (inService) {
				bindScene(icon, textView, scene);
				slot.setOnClickListener(new SceneClickListener(this, index,
						scene));
				result = true;
			}
			else {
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

	private int getSceneCount() {
		return scenes.size();
	}

	@Override
	public int getItemPosition(Object object) {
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

		// Here position is the page number, so page 2 binds scenes 8 through 11.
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

	public void setListener(SceneSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// Rounds up: 8 scenes give 2 pages, 9 give 3, and 0 give none.
		return (getSceneCount() + 3) / 4;
	}
}
