/*
 * Builds its tabs from HomeCache's area index: a SparseArray keyed by floor id whose values are
 * per-floor SparseArrays of areas. It rebuilds the tabs each time the cache announces a change
 * through the local broadcast manager. A pick arrives either through ItemPickListener or as
 * AreaConfigPage's result, and both end the page with the same result intent. The receiver is
 * registered in onCreate and unregistered in onDestroy.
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
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an area: one tab per floor, each a SelectGridFragment of that floor's areas. actionSwitch
 * offers every floor; actionPort offers only extraRestrictedFloorId and echoes extraPortId. The
 * picked area goes back under extraSelectedArea with RESULT_OK. The right button creates an area
 * (AreaConfigPage), which is returned the same way.
 */
public class AreaSelectionPage extends BaseActivity implements ItemPickListener, PageActionListener {

    /**
     * Intent keys and actions shared with the callers and with AreaConfigPage, which returns its
     * new area under extraSelectedArea too.
     */
    public static String extraSelectedArea = "EXTRA_SELECTED_AREA";
    public static String actionSwitch = "ACTION_SWITCH";
    public static String actionPort = "ACTION_PORT";
    public static String extraPortId = "EXTRA_PORT_ID";
    public static String extraRestrictedFloorId = "EXTRA_RESTRICTED_FLOOR_ID";

    private ViewPager viewPager;
    private TabPageIndicator tabIndicator;
    private AreaSelectionReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.switch_scenario_selection_page);
        actionBarHolder.setTitle(R.string.area_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setRightButton(0, R.drawable.add_icon);
        actionBarHolder.setActionListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.pageIndicator);
        setupPages();
        receiver = new AreaSelectionReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(HomeCache.ACTION_NOTIFY));
    }

    /**
     * Rebuilds the floor tabs from the cached area index (AreaSelectionReceiver calls it on
     * HomeCache.ACTION_NOTIFY).
     */
    void setupPages() {
        SparseArray floors = HomeCache.getInstance().reloadAddresses();
        // Any action other than actionPort, including actionSwitch or none, shows every floor.
        boolean portMode = actionPort.equals(getIntent().getAction());
        // -1 when the extra is absent. In port mode every floor is then skipped unless one has id
        // -1.
        int restrictedFloor = getIntent().getIntExtra(extraRestrictedFloorId, -1);
        List pages = new ArrayList();
        for (int i = 0; i < floors.size(); i++) {
            int floorId = floors.keyAt(i);
            if (portMode && floorId != restrictedFloor) {
                continue;
            }
            // Tab order follows the SparseArray's keys, which it keeps sorted, so floors appear in
            // ascending id order.
            pages.add(new SelectGridFragment((SparseArray) floors.valueAt(i), floorId));
        }
        // A new adapter is made on every rebuild, and the indicator is told to redraw its tabs for
        // it.
        AreaSelectionPagerAdapter adapter = new AreaSelectionPagerAdapter(this, getSupportFragmentManager(), pages);
        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    public void onItemPicked(AreaItem item) {
        Intent intent = new Intent();
        intent.putExtra(extraSelectedArea, item);
        // The port id is copied from the launching intent in both modes, and is -1 if that intent
        // had none.
        intent.putExtra(extraPortId, getIntent().getIntExtra(extraPortId, -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 is the area created through AreaConfigPage: it is the pick.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            // A result without the extra passes null on, and null is then returned as the pick.
            onItemPicked((AreaItem) data.getSerializableExtra(extraSelectedArea));
        }
    }

    @Override
    public void hideNetworkStatus() {
        finish();
    }

    @Override
    public void createObserver() {
        // Only permission 1 may create an area, as on HomePage.
        if (AppContext.getInstance().getCurrentHome().getPermissions() != 1) {
            TipToaster.showTip(this, R.string.family_permission_out);
            return;
        }
        Intent intent = new Intent(this, AreaConfigPage.class);
        intent.setAction(AreaConfigPage.ACTION_CREATE_AREA);
        // Request 1 is the code onActivityResult checks for the new area.
        startActivityForResult(intent, 1);
    }
}
