/*
 * Builds the floor tabs from the area cache once in onCreate, and again each time
 * AreaSelectionNReceiver sees HomeCache.ACTION_NOTIFY, so the grids follow cache changes while the
 * page is open. A tap in any grid reaches onItemPicked, which hands the AreaItem back and closes
 * the page. The local receiver lives from onCreate to onDestroy.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.viewpagerindicator.TabPageIndicator;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an area for a device (name/area settings of sockets, converters, controllers and new
 * devices): one tab per floor, each a SelectGridFragment of all that floor's areas. The picked
 * area goes back under AreaSelectionPage.extraSelectedArea with RESULT_OK; back returns nothing.
 */
public class AreaSelectionPage_N extends BaseActivity implements ItemPickListener, PageActionListener {

    public static String ACTION_SELECT_AREA = "ACTION_SELECT_AREA";

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private AreaSelectionNReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_scenario_selection_page);
        actionBarHolder.setTitle(R.string.area_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setActionListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.pageIndicator);
        // initHandler needs viewPager and tabIndicator, so it has to run after the two
        // findViewById calls.
        initHandler();
        receiver = new AreaSelectionNReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(HomeCache.ACTION_NOTIFY));
    }

    /**
     * Rebuilds the floor tabs from the cached area index (AreaSelectionNReceiver calls it on
     * HomeCache.ACTION_NOTIFY).
     */
    void initHandler() {
        // Each key is a floor id, passed to that floor's fragment; each value is that floor's own
        // SparseArray of areas. An empty index gives an adapter with no tabs.
        SparseArray floors = HomeCache.getInstance().reloadAddresses();
        List pages = new ArrayList();
        for (int i = 0; i < floors.size(); i++) {
            pages.add(new SelectGridFragment((SparseArray) floors.valueAt(i), floors.keyAt(i), "0"));
        }
        // A fresh adapter on every call replaces the old pages, so a rebuild drops floors that are
        // gone from the cache.
        AreaSelectionNPagerAdapter adapter = new AreaSelectionNPagerAdapter(this, getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        // Redraws the tab strip for the adapter that was just set.
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onItemPicked(AreaItem item) {
        Intent intent = new Intent();
        // Uses AreaSelectionPage's key, so a caller reads the result of either picker the same
        // way.
        intent.putExtra(AreaSelectionPage.extraSelectedArea, item);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops a late notify from rebuilding the pager of a page being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void hideNetworkStatus() {
        // No result has been set on this path, so the caller gets RESULT_CANCELED.
        finish();
    }

    @Override
    public void createObserver() {
    }
}
