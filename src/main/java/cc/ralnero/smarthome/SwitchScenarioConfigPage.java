/*
 * Shows and edits the device actions of one scenario on one switch, then sends them to the switch.
 * onCreate reads the switch, the scenario id and a nested action map from the intent; loadActions
 * resolves each entry through HomeCache into PortLine rows grouped by type in deviceActions, with
 * deviceTypes as the group order. Results with request code 1 merge devices picked on
 * DeviceSelectionPage into the same maps. Saving sends the grouped rows with configScene, and an
 * ACTION_CONFIG_LOCAL_SCENE_OK broadcast then returns the scenario id and an emptiness flag and
 * closes the page.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.DeviceExpListAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.protocol.SwitchState;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SwitchScenarioConfigPage extends BaseActivity implements PageActionListener
{
    private static final String TAG = SwitchScenarioConfigPage.class.getSimpleName();

    private ExpandableListView deviceListView;

    /**
     * Is the same list object given to DeviceExpListAdapter, and gains a type the first time a row
     * of that type is added.
     */
    private List deviceTypes;

    /**
     * Maps each group key (h.devices.DeviceType) to its rows. It is passed to the adapter in
     * onCreate and again through setChildrenMap.
     */
    HashMap deviceActions;

    private TextView nameView;

    private TextView areaView;

    private TextView idView;

    private DeviceExpListAdapter adapter;

    private Device switchInfo = null;

    /**
     * Stays -1 when the intent carries no EXTRA_SCENARIO_ID, and is shown as such.
     */
    private int scenarioId = -1;

    public HashSet selectedDeviceSet;

    /**
     * Walks a map nested as protocol category, link id, switch id and circuit number down to a
     * SwitchState. For example, CURTAIN → 2 → 9 → 1 → state resolves findCurtain(2, 9, 1), sets
     * that state as its action and files it under CURTAIN. Lights use findDimmer, and wall sockets
     * use findSocket with setPowerState. Entries with no item found, and any other category, are
     * dropped.
     */
    private void loadActions(HashMap aMap)
    {
        for (Map.Entry<cc.ralnero.ijia2.protocol.DeviceType, HashMap<Integer, HashMap<Integer, HashMap<Integer, SwitchState>>>> aME : (Set<Map.Entry<cc.ralnero.ijia2.protocol.DeviceType, HashMap<Integer, HashMap<Integer, HashMap<Integer, SwitchState>>>>>) aMap
                .entrySet())
        {
            cc.ralnero.ijia2.protocol.DeviceType type = aME.getKey();
            HashMap<Integer, HashMap<Integer, HashMap<Integer, SwitchState>>> btnMap = aME
                    .getValue();
            for (Map.Entry<Integer, HashMap<Integer, HashMap<Integer, SwitchState>>> bME : (Set<Map.Entry<Integer, HashMap<Integer, HashMap<Integer, SwitchState>>>>) btnMap
                    .entrySet())
            {
                int linkId = bME.getKey();
                HashMap<Integer, HashMap<Integer, SwitchState>> portMap = bME.getValue();
                for (Map.Entry<Integer, HashMap<Integer, SwitchState>> pME : (Set<Map.Entry<Integer, HashMap<Integer, SwitchState>>>) portMap
                        .entrySet())
                {
                    int switchId = pME.getKey();
                    HashMap<Integer, SwitchState> cMap = pME.getValue();
                    for (Map.Entry<Integer, SwitchState> cME : (Set<Map.Entry<Integer, SwitchState>>) cMap
                            .entrySet())
                    {
                        int circuitNum = cME.getKey();
                        SwitchState ss = cME.getValue();
                        if (type == cc.ralnero.ijia2.protocol.DeviceType.LIGHT)
                        {
                            LightItem item = HomeCache.getInstance().findDimmer(linkId, switchId,
                                    circuitNum);
                            if (item != null)
                            {
                                item.setAction(ss);
                                addAction(DeviceType.LIGHT, item);
                            }
                        }
                        else if (type == cc.ralnero.ijia2.protocol.DeviceType.CURTAIN)
                        {
                            CurtainItem item = HomeCache.getInstance().findCurtain(linkId,
                                    switchId, circuitNum);
                            if (item != null)
                            {
                                item.setAction(ss);
                                addAction(DeviceType.CURTAIN, item);
                            }
                        }
                        else if (type == cc.ralnero.ijia2.protocol.DeviceType.WALLSOCKET)
                        {
                            SocketItem item = HomeCache.getInstance().findSocket(linkId, switchId,
                                    circuitNum);
                            if (item != null)
                            {
                                item.setPowerState(ss);
                                addWallSocketAction(DeviceType.WALLSCOKET, item);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the port item in a PortLine of kind 1 and appends it, creating the group list and the
     * group entry on first use. It then hands the map to the adapter again.
     */
    private void addAction(DeviceType type, PortItem item)
    {
        if (deviceActions.get(type) == null)
        {
            deviceActions.put(type, new ArrayList());
        }

        PortLine action = new PortLine();
        action.setDeviceType(1);
        action.setPortItem(item);
        ((List) deviceActions.get(type)).add(action);

        if (!deviceTypes.contains(type))
        {
            deviceTypes.add(type);
        }

        adapter.setChildrenMap(deviceActions);
    }

    /**
     * Works like addAction but marks the row kind 5 with the socket item, and always files it
     * under WALLSCOKET.
     */
    private void addWallSocketAction(DeviceType type, SocketItem item)
    {
        if (deviceActions.get(type) == null)
        {
            deviceActions.put(DeviceType.WALLSCOKET, new ArrayList());
        }

        PortLine action = new PortLine();
        action.setDeviceType(5);
        action.setSocketItem(item);
        ((List) deviceActions.get(DeviceType.WALLSCOKET)).add(action);

        if (!deviceTypes.contains(type))
        {
            deviceTypes.add(type);
        }
    }

    /**
     * First prunes the light group, then merges the selection map type by type. A new type is
     * appended to deviceTypes, and its list is either stored as given or appended to the existing
     * list without checking for repeats.
     */
    private void mergeSelectedDevices(Intent data)
    {
        if (deviceActions != null)
        {
            // drop wall-socket lines and curtain lines from the light group
            List list = (List) deviceActions.get(DeviceType.LIGHT);
            if (list != null && list.size() > 0)
            {
                // The i-- after each removal revisits the slot the next row shifted into; for
                // [socket, light, curtain] the loop removes the socket, keeps the light and
                // removes the curtain, leaving [light].
                for (int i = 0; i < list.size(); i++)
                {
                    PortLine portLine = (PortLine) list.get(i);
                    if (portLine.getDeviceType() == 5)
                    {
                        list.remove(i);
                        i--;
                        continue;
                    }
                    else if (portLine.getDeviceType() == 1)
                    {
                        PortItem item = (PortItem) portLine.getPortItem();
                        if (item.getDevice().getDeviceKind() == DeviceType.CURTAIN)
                        {
                            list.remove(i);
                            i--;
                            continue;
                        }
                    }
                }
            }
        }

        // Reads a map from h.devices.DeviceType to the list of rows picked on DeviceSelectionPage.
        HashMap selectedMap = (HashMap) data
                .getSerializableExtra(DeviceSelectionPage.SELECTED_LIST_EXTRA);
        for (Map.Entry<DeviceType, List> entry : (Set<Map.Entry<DeviceType, List>>) selectedMap
                .entrySet())
        {
            DeviceType type = entry.getKey();
            List newList = entry.getValue();

            if (!deviceTypes.contains(type))
            {
                deviceTypes.add(type);
            }

            List oldList = (List) deviceActions.get(type);
            if (oldList == null)
            {
                deviceActions.put(type, newList);
            }
            else
            {
                oldList.addAll(newList);
                deviceActions.put(type, oldList);
            }
        }

        // Refreshes the list once all groups are merged.
        adapter.notifyDataSetChanged();
    }

    /**
     * Groups the rows with HomeCache.groupByType and addresses them by the switch's protocol
     * category, id and scenarioId. When Packet.trySend returns true, only the too-many-devices tip
     * shows and nothing is sent; when the grouping is null, nothing happens at all.
     */
    private void initBroadcast()
    {
        HashMap map = HomeCache.groupByType(deviceActions);
        if (map != null)
        {
            cc.ralnero.ijia2.protocol.DeviceType type = switchInfo.getDeviceKind().getCategory();
            int targetId = switchInfo.getDeviceId();
            if (Packet.trySend(type, targetId, scenarioId, map))
            {
                TipToaster.showTip(this, R.string.scenario_config_device_too_many);
                return;
            }

            LightCommands.configScene(type, targetId, scenarioId, map);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is merged; cancelled selections leave the maps
        // unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            mergeSelectedDevices(data);
        }
    }

    @Override
    protected IntentFilter createStatusFilter()
    {
        IntentFilter filter = super.createStatusFilter();
        // Adds the scene-configured acknowledgement so onConnectionBroadcast receives it.
        filter.addAction(IntentConstants.ACTION_CONFIG_LOCAL_SCENE_OK);
        return filter;
    }

    @Override
    protected void onConnectionBroadcast(Context context, Intent intent)
    {
        super.onConnectionBroadcast(context, intent);
        String action = intent.getAction();
        if (IntentConstants.ACTION_CONFIG_LOCAL_SCENE_OK.equals(action))
        {
            Intent i = new Intent();
            i.putExtra("EXTRA_SCENARIO_ID", scenarioId);
            // EXTRA_IS_EMPTY is true when no group type has been added to deviceTypes.
            if (deviceTypes == null || deviceTypes.isEmpty())
            {
                i.putExtra("EXTRA_IS_EMPTY", true);
            }
            else
            {
                i.putExtra("EXTRA_IS_EMPTY", false);
            }
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.switch_scenario_config_page);

        selectedDeviceSet = new HashSet();

        actionBarHolder.setTitle(R.string.scenario_config_title);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setActionListener(this);

        nameView = (TextView) findViewById(R.id.switchNameTextView);
        areaView = (TextView) findViewById(R.id.switchAreaTextView);
        idView = (TextView) findViewById(R.id.scenarioIdTextView);

        deviceListView = (ExpandableListView) findViewById(R.id.deviceList);
        // The maps and the adapter must exist before loadActions, because addAction writes to both
        // and calls setChildrenMap.
        deviceTypes = new ArrayList();
        deviceActions = new HashMap();
        adapter = new DeviceExpListAdapter(this, deviceTypes, deviceActions);

        ImageButton addButton = (ImageButton) findViewById(R.id.addButton);
        addButton.setOnClickListener(new ScenarioConfigAddClickListener(this));

        Intent intent = getIntent();
        switchInfo = (Device) intent.getSerializableExtra("EXTRA_SWITCH");
        scenarioId = intent.getIntExtra("EXTRA_SCENARIO_ID", -1);
        // The name and area are filled only when present; otherwise the layout's own text stays.
        if (switchInfo != null)
        {
            if (switchInfo.getName() != null)
            {
                nameView.setText(switchInfo.getName());
            }
            if (switchInfo.getArea() != null && switchInfo.getArea().getName() != null)
            {
                areaView.setText(switchInfo.getArea().getName());
            }
        }
        idView.setText(Integer.toString(scenarioId));
        loadActions((HashMap) intent.getSerializableExtra("EXTRA_ACTION_LIST"));

        // Attaches the adapter only after loadActions, so the list first draws with all loaded
        // rows.
        deviceListView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.switch_scenario_config_page, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The save item sends the scene and consumes the selection; every other item goes to the
        // base class.
        if (item.getItemId() == R.id.save)
        {
            initBroadcast();
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void hideNetworkStatus()
    {
        // Closes the page instead of hiding a status view.
        finish();
    }

    @Override
    public void createObserver()
    {
    }
}
