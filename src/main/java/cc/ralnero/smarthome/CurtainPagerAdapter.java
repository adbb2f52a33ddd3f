package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;
import android.support.v4.app.aa;
import android.support.v4.app.t;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes one page per deviceGroups key, in ascending key order, and each key becomes that
 * fragment's device type.
 */
public class CurtainPagerAdapter extends aa {

    final CurtainPage curtainPage;
    private List fragments;

    public CurtainPagerAdapter(CurtainPage page, t fm, SparseArray deviceGroups) {
        super(fm);
        this.fragments = new ArrayList();
        this.curtainPage = page;
        this.fragments = new ArrayList();
        for (int i = 0; i < deviceGroups.size(); i++) {
            this.fragments.add(new CurtainSubFragment(deviceGroups.keyAt(i)));
        }
    }

    @Override
    public Fragment a(int i) {
        return (Fragment) this.fragments.get(i);
    }

    @Override
    public int b() {
        return this.fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return ((CurtainSubFragment) this.fragments.get(position)).getDeviceTypeName(this.curtainPage);
    }
}
