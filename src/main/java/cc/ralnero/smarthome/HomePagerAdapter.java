/*
 * Serves the home pager's fragments straight from the list given at construction: position n
 * returns element n and the count is the list size, so positions must stay inside the list.
 */
package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

class HomePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private List fragments;

    public HomePagerAdapter(FragmentManager fm, List fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) (Fragment) fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
