/*
 * Lets the user pick a switch scenario from tabbed pages of light devices, one tab per area, and
 * opens SwitchScenarioConfigPage once the scenario's configuration arrives. onScenarioSelected
 * stores the chosen switch and scenario id. When an ACTION_LOCAL_SCENE_CONFIG broadcast comes in,
 * those stored values and the broadcast's action map go to the config page. A selection must
 * therefore come first, or the extras carry a null switch and scenario id 0.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.view.PageActionListener;

import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SwitchScenarioSelectionPage extends BaseActivity implements ScenarioSelectionCallback, PageActionListener
{

    private static final String TAG = SwitchScenarioSelectionPage.class.getSimpleName();

    private ViewPager viewPager;

    private TabPageIndicator tabIndicator;

    /**
     * Stays 0 until onScenarioSelected sets it.
     */
    private int scenarioId;

    private List pages;

    /**
     * Stays null until onScenarioSelected sets it.
     */
    private Device selectedSwitch;

    @Override
    protected void onConnectionBroadcast(Context context, Intent intent)
    {
        super.onConnectionBroadcast(context, intent);

        String action = intent.getAction();
        if (IntentConstants.ACTION_LOCAL_SCENE_CONFIG.equals(action))
        {
            HashMap aMap = (HashMap) intent
                    .getSerializableExtra(IntentConstants.EXTRA_LOCAL_SCENE_CONFIG);
            Intent switchConfigIntent = new Intent(context, SwitchScenarioConfigPage.class);
            // If a SwitchScenarioConfigPage is already in the task, the activities above it are
            // removed rather than stacked beneath a new copy.
            switchConfigIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            switchConfigIntent.putExtra("EXTRA_SWITCH", selectedSwitch);
            switchConfigIntent.putExtra("EXTRA_SCENARIO_ID", scenarioId);
            switchConfigIntent.putExtra("EXTRA_ACTION_LIST", aMap);
            startActivity(switchConfigIntent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.switch_scenario_selection_page);

        actionBarHolder.setTitle(R.string.scenario_select_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setActionListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.pageIndicator);

        pages = new ArrayList();
        // Holds one light-device list per area, keyed by area id; SparseArray keys are in
        // ascending order, so the tabs follow ascending area ids.
        SparseArray map = HomeCache.getInstance().groupDevicesOfType(DeviceType.LIGHT);

        for (int i = 0; i < map.size(); i++)
        {
            int areaId = map.keyAt(i);
            List filter = (List) map.valueAt(i);
            // Areas with a null or empty list get no tab.
            if (filter != null && !filter.isEmpty())
            {
                pages.add(new ScenarioSelectionSubFragment(filter, areaId));
            }
        }

        ScenarioSelectionPagerAdapter adapter = new ScenarioSelectionPagerAdapter(this, getSupportFragmentManager(), pages);

        viewPager.setAdapter(adapter);

        // Binds the indicator after the pager has its adapter, since the tabs are built from the
        // pager's pages.
        tabIndicator.setViewPager(viewPager);
    }

    @Override
    public void hideNetworkStatus()
    {
        finish();
    }

    @Override
    public void createObserver()
    {
    }

    @Override
    protected IntentFilter createStatusFilter()
    {
        IntentFilter filter = super.createStatusFilter();
        // Adds the scene-configuration broadcast that onConnectionBroadcast turns into a launch of
        // the config page.
        filter.addAction(IntentConstants.ACTION_LOCAL_SCENE_CONFIG);
        return filter;
    }

    @Override
    public void onScenarioSelected(Device switchInfo, int aScenarioId)
    {
        // Only stores the choice; nothing is sent until the configuration broadcast arrives.
        selectedSwitch = switchInfo;
        scenarioId = aScenarioId;
    }

    @Override
    protected void onHandlerMessage(Message msg)
    {
        super.onHandlerMessage(msg);
    }
}
