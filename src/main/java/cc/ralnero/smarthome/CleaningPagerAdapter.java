/*
 * Feeds a ViewPager a fixed list of CleaningTabFragment pages and titles each tab from that
 * fragment's device type name.
 */
package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;

import java.util.List;

public class CleaningPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{

	private List fragments;
	final CleaningPage page;

	public CleaningPagerAdapter(CleaningPage page,android.support.v4.app.FragmentManager fm, List fragments) {
		super(fm);	
		this.page = page;
        this.fragments = fragments;
    }
	
	@Override
	public int getItemPosition(Object object){
		// Answering POSITION_NONE for every page makes notifyDataSetChanged rebuild all pages
		// rather than keep stale ones.
		return -2; // POSITION_NONE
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
	public CharSequence getPageTitle(int index) {
		// Every list element must be a CleaningTabFragment, or this cast throws
		// ClassCastException.
		return ((CleaningTabFragment)fragments.get(index)).getDeviceTypeName(page);
	}

}
