/*
 * Pager over a fixed list of prebuilt views. Showing a page adds its view to the container, and
 * leaving the page removes the view at that position, so the view can be added again when the page
 * returns.
 */
package cc.ralnero.ijia2.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {
	private ArrayList views;

	public ViewListPagerAdapter(ArrayList  views) {
		this.views = views;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = (View) views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		// A null list gives an empty pager.
		return views != null ? views.size() : 0;
	}
}
