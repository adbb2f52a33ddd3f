/*
 * Feeds a page of area grids per floor to a view pager, and titles each page with its fragment's
 * device type name.
 */
package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class FloorPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {

    private List fragments;
    /**
     * Used only to get the activity for the page titles.
     */
    final AreaListFragment host;

    public FloorPagerAdapter(AreaListFragment host, FragmentManager fm, List fragments) {

        super(fm);
        this.host = host;
        this.fragments = fragments;

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page when the data set changes,
        // so the fragments match the list.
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
        // Every entry must be an AreaListFragment2, or this cast fails.
        AreaListFragment2 alfragment = (AreaListFragment2)fragments.get(position);
        // Needs the host to be attached, since getActivity supplies the context.
        return alfragment.getDeviceTypeName(host.getActivity());
    }

}
