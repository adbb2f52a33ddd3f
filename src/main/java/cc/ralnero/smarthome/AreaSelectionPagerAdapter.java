/*
 * Feeds a fixed list of fragments to the area selection page's view pager, using each fragment's
 * device type name as the tab title.
 */
package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class AreaSelectionPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

	final AreaSelectionPage page;

	public AreaSelectionPagerAdapter(AreaSelectionPage page, FragmentManager fm, List fragments) {

		super(fm);
		this.page = page;
		this.fragments = fragments;

	}

	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes the pager drop and rebuild every page on
		// notifyDataSetChanged, so the new fragments appear.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The list may only hold SelectGridFragment entries, or this cast fails.
		SelectGridFragment selectGridFragment = (SelectGridFragment)fragments.get(position);
		return selectGridFragment.getDeviceTypeName(page);
	}

	private List fragments;
}
