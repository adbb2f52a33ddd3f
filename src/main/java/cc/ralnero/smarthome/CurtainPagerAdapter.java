/*
 * Supplies the curtain page's tabs. One CurtainSubFragment is built per key of the given
 * SparseArray, in key order, with that key as its device type. Each tab's title is that fragment's
 * device type name, resolved with the page as context.
 */
package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class CurtainPagerAdapter extends FragmentPagerAdapter {

    final CurtainPage curtainPage;
    private List fragments;

    public CurtainPagerAdapter(CurtainPage page, FragmentManager fm, SparseArray deviceGroups) {
        super(fm);
        this.fragments = new ArrayList();
        this.curtainPage = page;
        this.fragments = new ArrayList();
        // Only the keys are read; the values of deviceGroups play no part here.
        for (int i = 0; i < deviceGroups.size(); i++) {
            this.fragments.add(new CurtainSubFragment(deviceGroups.keyAt(i)));
        }
    }

    @Override
    public Fragment getItem(int i) {
        return (Fragment) this.fragments.get(i);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((CurtainSubFragment) this.fragments.get(position)).getDeviceTypeName(this.curtainPage);
    }
}
