package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;

import java.util.List;

public class CleaningPagerAdapter extends android.support.v4.app.aa{

	private List fragments;
	final CleaningPage page;

	public CleaningPagerAdapter(CleaningPage page,android.support.v4.app.t fm, List fragments) {
		super(fm);	
		this.page = page;
        this.fragments = fragments;
    }
	
	@Override
	public int a(Object object){
		// Returning -2 for every object makes the pager rebuild all pages on each data change.
		return -2; // POSITION_NONE
	}
	
	@Override
	public Fragment a(int position) {
        return (Fragment) fragments.get(position);
	}
	
	@Override
	public int b() {
		return fragments.size();
	}
	
	@Override
	public CharSequence c(int index) {
		// Every element must be a CleaningTabFragment for this title lookup.
		return ((CleaningTabFragment)fragments.get(index)).getDeviceTypeName(page);
	}

}
