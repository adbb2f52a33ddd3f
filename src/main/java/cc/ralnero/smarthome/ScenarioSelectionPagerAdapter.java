/*
 * Supplies one ScenarioSelectionSubFragment per pager page. The list order sets the tab order, and
 * each fragment's device type name is its title.
 */
package cc.ralnero.smarthome;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentManager;

import java.util.List;

public class ScenarioSelectionPagerAdapter extends FragmentPagerAdapter {
	final SwitchScenarioSelectionPage page;
    /**
     * Holds the fragments given to the constructor; getItem, getPageTitle and getCount all read
     * this one list.
     */
    private List fragments;

    public ScenarioSelectionPagerAdapter(SwitchScenarioSelectionPage switchScenarioSelectionPage, FragmentManager fragmentManager, List<ScenarioSelectionSubFragment> fragments) {
        super(fragmentManager);
        this.page = switchScenarioSelectionPage;
        this.fragments = fragments;
    }
    
    @Override
    public Fragment getItem(int i) {
        return (Fragment) this.fragments.get(i);
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // The title comes from the fragment, with the page passed in to resolve the name.
        return ((ScenarioSelectionSubFragment) this.fragments.get(i)).getDeviceTypeName(this.page);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }
}
