/*
 * Feeds the light page's pager from a fixed fragment list. Position n returns element n and the
 * count is the list size. Each tab title is the fragment's device type name, with the page passed
 * in, so every element must be a LightSubFragment for the title cast.
 */
package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class LightPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List fragments;
    final LightPage page;

    public LightPagerAdapter(LightPage page, FragmentManager fm, List fragments) {
        super(fm);
        this.page = page;
        this.fragments = fragments;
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
    public CharSequence getPageTitle(int position)
    {
        return ((LightSubFragment)fragments.get(position)).getDeviceTypeName(page);
    }

}
