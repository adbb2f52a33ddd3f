/*
 * Shows one room's lights, curtains and other devices (sockets, remotes, controllers) on three
 * paged views, picked by the room and floor ids passed in the intent. onCreate reads those ids,
 * builds deviceGroups and the devices list from HomeCache, wires the adapters and sends state
 * queries, keeping the marks they return. onResume attaches observers to ItemStore, StateCache and
 * DeviceCache and sends the matching queries, and onPause detaches them. Remote replies reach
 * onHandlerMessage with what 5 and a mark, and the mark decides how the reply updates the online
 * and on flags of items in devices. initHandler and refreshCurtains copy cached states into the
 * items in deviceGroups and then post a UI refresh.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.DeviceActionListener;
import cc.ralnero.ijia2.adapter.DeviceListPagerAdapter;
import cc.ralnero.ijia2.adapter.ScenarioActionListener;
import cc.ralnero.ijia2.adapter.ScenarioPagerAdapter3;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.model.TypedItem;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.HumTemp;
import cc.ralnero.ijia2.popup.BrightnessListener;
import cc.ralnero.ijia2.popup.BrightnessPopup;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.h.devices.DeviceCache;
import cc.ralnero.ijia2.h.devices.ItemStore;
import cc.ralnero.ijia2.h.devices.StateCache;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.view.PageActionListener;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaDetailPage extends BaseActivity implements ScenarioActionListener, BrightnessListener, PageActionListener
{
	/**
	 * Intent extra keys for the room and floor ids; onCreate reads both with a default of -1 and
	 * closes the page if either is missing.
	 */
	public static final String roomIdExtraKey = IntentConstants.PACKAGE_PREFIX + "EXTRA_KEY_ROOM_ID";
	public static final String floorIdExtraKey = IntentConstants.PACKAGE_PREFIX + "EXTRA_KEY_FLOOR_ID";
	/**
	 * Both start at 1 but are overwritten in onCreate from the intent; they are the coordinates
	 * used for every HomeCache lookup and for the toggle sent by onScenarioClick.
	 */
	private int roomId = 1;
	private int floorId = 1;
	TextView tempText;
	TextView humText;
	
	//灯光
	private List lightDevices;
	private MyViewPager lightViewPager;
	ScenarioPagerAdapter3 lightAdapter;
	private CirclePageIndicator lightIndicator;
	/**
	 * Keys present in deviceGroups in insertion order: LIGHT first, then CURTAIN, each added only
	 * when the room has at least one such item.
	 */
	private List groupKeys;
	/**
	 * Maps a group key to the item list for this room; the same list objects are given to the
	 * pager adapters, so the in-place updates made by updateLightStates and updateCurtainStates
	 * reach the adapters without new lists.
	 */
	private Map deviceGroups;
	/**
	 * Last light picked in the brightness popup, set by onBrightnessChosen.
	 */
	private LightItem selectedDevice;
	private BrightnessPopup lightDataLoader;
	
	//窗帘
	ScenarioPagerAdapter3 curtainAdapter;
	private MyViewPager curtainViewPager;
	private CirclePageIndicator curtainIndicator;
	
	/**
	 * Attached to DeviceCache in onResume and removed in onPause.
	 */
	private AreaModelObserver curtainObserver = new AreaModelObserver(this);
	ScenarioActionListener curtainListener = new AreaListenerAdapter(this);;
	
	/**
	 * Marks returned by the level-1 query here and the level-2 query in pendingMark;
	 * onHandlerMessage compares each reply's EXTRA_MARK with them to pick a parser. Both stay 0
	 * when the room has no devices, because the queries are then never sent.
	 */
	private long curtainMark;
	BrightnessPopup curtainDataLoader;
	
	//电器
	MyViewPager deviceViewPager;
	private CirclePageIndicator deviceIndicator;
	DeviceListPagerAdapter deviceAdapter;
	DeviceActionListener deviceListener = new AreaItemListener(this);
    private long pendingMark;
    /**
     * Marks of the per-remote getDeviceState queries; a reply whose mark is in this set is parsed
     * as one sensor's state.
     */
    private final Set sensorMarks = new HashSet();
	/**
	 * Sockets of the room with the room's remotes and controllers appended in onCreate; every
	 * reply parser in onHandlerMessage searches this list by device id.
	 */
	List devices;
	int pendingType;
	
	/**
	 * runOnUiThread runs the runnable at once when already on the UI thread and queues it
	 * otherwise, so this can be called from any thread.
	 */
	private void postUpdate(HumTemp humTemp)
	{
		runOnUiThread(new DetailTextRunnable(this, humTemp));
	}

	private BroadcastReceiver areaDataReceiver;
	private LocalBroadcastManager localBroadcastManager;
	/**
	 * Observers for StateCache and ItemStore, attached in onResume and removed in onPause together
	 * with curtainObserver.
	 */
	private AreaStatusObserver lightObserver = new AreaStatusObserver(this);
	private AreaDeviceObserver deviceObserver = new AreaDeviceObserver(this);
	
	private IntentFilter statusFilter;

	/**
	 * Registers one local receiver for the scene-state and light-count get and set actions;
	 * onDestroy unregisters it. It runs before the id check in onCreate, so the registration
	 * exists even when the page closes at once.
	 */
	private void initBroadcast()
	{
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		areaDataReceiver = new AreaDataReceiver(this);
		statusFilter = new IntentFilter(IntentConstants.ACTION_SCENE_STATE);
		statusFilter.addAction(IntentConstants.ACTION_GET_LIGHT_NUM);
		statusFilter.addAction(IntentConstants.ACTION_SET_LIGHT_NUM);

		localBroadcastManager.registerReceiver(areaDataReceiver, statusFilter);
	}

	/**
	 * Copies cached light states into the LIGHT items and refreshes the pages only when a LIGHT
	 * group exists.
	 */
	final void initHandler()
	{
		if (updateLightStates())
			refreshUi();
	}

	private void refreshUi()
	{
		runOnUiThread(new AreaRefreshRunnable(this));
	}

	/**
	 * Returns true whenever a LIGHT list exists, even one holding no LightItem. A light counts as
	 * on only when StateCache reports exactly CommandType.ON; any other value, null included,
	 * turns it off.
	 */
	private boolean updateLightStates()
	{
		if (deviceGroups != null)
		{
			List lights = (List) deviceGroups.get(cc.ralnero.ijia2.h.devices.DeviceType.LIGHT);
			if (lights != null)
			{

				for (Iterator iterator = lights.iterator(); iterator.hasNext();)
				{
					TypedItem item = (TypedItem) iterator.next();
					if (item instanceof LightItem)
					{
						CommandType lightState = StateCache.getInstance().getItem(((LightItem) item).getResolvedFloorId(), ((LightItem) item).getResolvedRoomId(), ((LightItem) item).getDeviceId());
                        boolean isTurnOn = lightState == CommandType.ON;
                        ((LightItem) item).setTurnOn(isTurnOn);
					}
				}

				return true;
			}
		}
		return false;
	}

	/**
	 * Same pattern as initHandler, for the CURTAIN group backed by DeviceCache.
	 */
	final void refreshCurtains()
	{
		if (updateCurtainStates())
			refreshUi();
	}

	private boolean updateCurtainStates()
	{
		if (deviceGroups != null)
		{
			List curtains = (List) deviceGroups.get(cc.ralnero.ijia2.h.devices.DeviceType.CURTAIN);
			if (curtains != null)
			{
				for (Iterator iterator = curtains.iterator(); iterator.hasNext();)
				{
					TypedItem item = (TypedItem) iterator.next();
					if (item instanceof CurtainItem)
					{
						// Unlike the lights, which are reduced to a boolean, the cached
						// CommandType is handed to setDeviceScene as it is.
						CommandType curtainState = DeviceCache.getInstance().getItem(
									((CurtainItem) item).getResolvedFloorId(), ((CurtainItem) item).getResolvedRoomId(),
									((CurtainItem) item).getDeviceId());
						((CurtainItem) item).setDeviceScene(curtainState);
					}
				}

				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the humidity and temperature stored for this floor and room from ItemStore and passes
	 * them to postUpdate for display.
	 */
	final void loadFloorState()
	{
		postUpdate(ItemStore.getInstance().getHumTemp(floorId, roomId));
	}

	/**
	 * Remembers the light, then sends the popup position as the last argument of setLampNum
	 * together with the light's resolved switch, floor, room and device ids.
	 */
	@Override
	public void onBrightnessChosen(int position, LightItem device, int operation)
	{
		selectedDevice = device;
		
		LightCommands.setLampNum(device.getResolvedSwitchId(), device.getResolvedFloorId(), device.getResolvedRoomId(), device.getDeviceId(), position);
	}
	
	/**
	 * Only HomeCache.ACTION_NOTIFY is handled here; createStatusFilter adds that action to the
	 * base filter so it is delivered to this method.
	 */
	@Override
	protected void onConnectionBroadcast(Context context, Intent intent)
    {
		super.onConnectionBroadcast(context, intent);
		String action = intent.getAction();
		if (HomeCache.ACTION_NOTIFY.equals(action))
		{
			lightAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Handles remote replies with what 5 that carry error code 0. The reply's mark chooses the
	 * parser: pendingMark, curtainMark, the fixed value 2, a mark in sensorMarks, or any other
	 * mark. Each parser matches device_id against items in devices and updates their online and on
	 * flags, then notifies deviceAdapter.
	 */
	@Override
    protected void onHandlerMessage(Message msg)
    {
        super.onHandlerMessage(msg);
        Bundle data = msg.getData();
        // Messages with any other what value, or without a bundle, are left to the base class.
        if ((data == null) || (msg.what != 5))
        {
            return;
        }
        // A non-zero error code drops the reply without touching any device.
        int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
        long mark = data.getLong("EXTRA_MARK");
        if (errorCode != 0)
        {
            return;
        }
        // Reply to the level-2 query: state is an array with one entry per device, and every
        // device is checked against each entry.
        if (pendingMark == mark)
        {
            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
            try
            {
                JSONObject object = new JSONObject(received);
                JSONArray jsonArray = object.getJSONArray("state");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject subObject = jsonArray.getJSONObject(i);
                    String deviceId = subObject.getString("device_id");
                    for (Iterator iterator = devices.iterator(); iterator.hasNext();)
                    {
                        TypedItem item = (TypedItem) iterator.next();
                        // Type 8 items are skipped; types 6, 9, 10 and 11 are cast to AirboxDevice
                        // and matched by getDeviceId; every other type is cast to SocketItem and
                        // matched by getSocketId.
                        if (item.getType() == 8)
                        {
                        	continue;
                        }
                        if (item.getType() == 6 || item.getType() == 9 
                        		|| item.getType() == 10 || item.getType() == 11)
                        {
                        	AirboxDevice airbox = (AirboxDevice) item;
                            if (airbox.getDeviceId().equals(deviceId))
                            {
                                airbox.setOnline(subObject.getBoolean("is_online"));
                            }
                            continue;
                        }

                        SocketItem socket = (SocketItem)item;
                        if (socket.getSocketId().equals(deviceId))
                        {
                            socket.setOnline(subObject.getBoolean("is_online"));
                            // is_on is read only when the device reports online, so an offline
                            // socket keeps its previous on flag.
                            if (socket.isOnline())
                            {
                                socket.setOn(subObject.getBoolean("is_on"));
                            }
                        }
                    }
                }

                deviceAdapter.notifyDataSetChanged();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }else if (this.curtainMark == mark)
        {
            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
            try
            {
                JSONObject object = new JSONObject(received);
                JSONArray jsonArray = object.getJSONArray("state");
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject subObject = jsonArray.getJSONObject(i);
                    String deviceId = subObject.getString("device_id");
                    for (Iterator iterator = devices.iterator(); iterator.hasNext();)
                    {
                        TypedItem item = (TypedItem) iterator.next();
                        int type = item.getType();
                        if (type == 5 || type == 12 || type == 13 || type == 14 || type == 15 || type == 16 || type == 17 || type == 18 || type == 19)
    				{
                        	SocketItem socket = (SocketItem)item;
                            if (socket.getSocketId().equals(deviceId))
                            {
                                socket.setOnline(subObject.getBoolean("is_online"));
                                if (socket.isOnline())
                                {
                                    socket.setOn(subObject.getBoolean("is_on"));
                                }
                            }
                    		continue;
    				}
                        if (item.getType() == 6 || item.getType() == 9 
                        		|| item.getType() == 10 || item.getType() == 11)
                        {
                        	AirboxDevice airbox = (AirboxDevice) item;
                            if (airbox.getDeviceId().equals(deviceId))
                            {
                                airbox.setOnline(subObject.getBoolean("is_online"));
                            }
                            continue;
                        }
                    }
                }

                deviceAdapter.notifyDataSetChanged();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }else if (2 == mark)
        {
            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
            try
            {
                JSONObject object = new JSONObject(received);
                String deviceId = object.getString("device_id");
                for (Iterator iterator = devices.iterator(); iterator.hasNext();)
                {
                    TypedItem item = (TypedItem) iterator.next();
                    if (item.getType() == 8)
                    {
                    	continue;
                    }
                    if (item.getType() == 6 || item.getType() == 9 
                    		|| item.getType() == 10 || item.getType() == 11)
                    {
                    	AirboxDevice airbox = (AirboxDevice) item;
                        if (airbox.getDeviceId().equals(deviceId))
                        {
                            airbox.setOnline(object.getBoolean("is_online"));
                        }
                    }else {
                    	SocketItem socket = (SocketItem)item;
                        if (socket.getSocketId().equals(deviceId))
                        {
                            socket.setOnline(object.getBoolean("is_online"));
                            if (socket.isOnline())
                            {
                                socket.setOn(object.getBoolean("is_on"));
                            }
                        }
                    }
                    
                }
                // deviceAdapter exists only when the room had devices, so it is checked before
                // notifying.
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }else if (sensorMarks.contains(mark))
        {
        	String received = data.getString("EXTRAR_REMOTE_RECEIVED");
            try
            {
                JSONObject object = new JSONObject(received);
                JSONObject subObject = object.getJSONObject("state");
                String deviceId = subObject.getString("device_id");
                for (Iterator iterator = devices.iterator(); iterator.hasNext();)
                {
                    TypedItem item = (TypedItem) iterator.next();
                    if (item.getType() == 6)
                    {
                    	AirboxDevice airbox = (AirboxDevice) item;
                        if (airbox.getDeviceId().equals(deviceId))
                        {
                            airbox.setOnline(subObject.getBoolean("is_online"));
                            deviceAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
		}else
        {
            // Any other mark: device_id comes from the state object while is_online and is_on come
            // from the top-level object; the sent request is then checked separately below.
            String received = data.getString("EXTRAR_REMOTE_RECEIVED");
            try
            {
                JSONObject object = new JSONObject(received);
                JSONObject subObject = object.getJSONObject("state");
                String deviceId = subObject.getString("device_id");
                for (Iterator iterator = devices.iterator(); iterator.hasNext();)
                {
                    TypedItem item = (TypedItem) iterator.next();
                    if (item.getType() == 8)
                    {
                    	continue;
                    }
                    if (item.getType() == 6 || item.getType() == 9 
                    		|| item.getType() == 10 || item.getType() == 11)
                    {
                    	AirboxDevice airbox = (AirboxDevice) item;
                        if (airbox.getDeviceId().equals(deviceId))
                        {
                            airbox.setOnline(object.getBoolean("is_online"));
                        }
                    }else {
                        SocketItem socket = (SocketItem)item;
                        if (socket.getSocketId().equals(deviceId))
                        {
                            socket.setOnline(object.getBoolean("is_online"));
                            if (socket.isOnline())
                            {
                                socket.setOn(object.getBoolean("is_on"));
                            }
                        }
                    }
                    
                }
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            // Runs even when the reply above failed to parse. When the sent action has action_type
            // 1, any non-zero action_code means on; the first socket whose id equals the sent
            // device_id is marked online and set to that value, and the search stops there.
            try
            {
                String sent = data.getString("EXTRAR_REMOTE_SENT");
                if ((sent == null) || (sent.length() <= 0))
                {
                	return ;
                }
                
                JSONObject object = new JSONObject(sent);
                String sn = object.getString("device_id");
                JSONObject node = object.getJSONObject("action");

                if (node.getInt("action_type") == 1)
                {
                    boolean isOn = node.getInt("action_code") != 0;
                    for (Iterator iterator = devices.iterator(); iterator.hasNext();)
                    {
                        TypedItem item = (TypedItem) iterator.next();
                        if (item.getType() == 8)
                        {
                        	continue;
                        }
                        SocketItem socket = (SocketItem)item;
                        if (socket.getSocketId().equals(sn))
                        {
                            socket.setOnline(true);
                            socket.setOn(isOn);
                            deviceAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Tapping a light's icon asks for its current level through getLampNum; other item types are
	 * ignored.
	 */
	@Override
	public void onIconClick(ImageView icon, TypedItem item, int operation)
	{
		if (item instanceof LightItem)
			LightCommands.getLampNum(((LightItem) item).getResolvedSwitchId(), ((LightItem) item).getResolvedFloorId(),
						((LightItem) item).getResolvedRoomId(), ((LightItem) item).getDeviceId());
	}
	
	/**
	 * Toggles a port: OFF is sent when it is on and ON otherwise. Nothing is sent unless the
	 * category can be reached through getDevice and getDeviceKind, and the page's floorId and
	 * roomId are used, not the item's resolved ones.
	 */
	@Override
	public void onScenarioClick(TypedItem item)
    {
        PortItem port = (PortItem)item;
        if (port.getDevice() == null || port.getDevice().getDeviceKind() == null || port.getDevice().getDeviceKind().getCategory() == null)
        {
        	return ;
        }
		
        DeviceType type = port.getDevice().getDeviceKind().getCategory();
        CommandType toNextScene = ((LightItem) item).isTurnOn() ? CommandType.OFF : CommandType.ON;
		LightCommands.controlDevice(type, port.getResolvedSwitchId(), port.getDeviceId(), floorId, roomId,
					toNextScene);
	}

	@Override
	public void onScenarioLongClick(TypedItem item)
	{
	}

	/**
	 * Unregisters the receiver added by initBroadcast; the null checks cover a receiver that was
	 * never created.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (localBroadcastManager != null && areaDataReceiver != null)
			localBroadcastManager.unregisterReceiver(areaDataReceiver);
	}

	/**
	 * Detaches the three observers added in onResume so cache changes stop reaching the page while
	 * it is paused.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		ItemStore.getInstance().deleteObserver(deviceObserver);
		StateCache.getInstance().deleteObserver(lightObserver);
		DeviceCache.getInstance().deleteObserver(curtainObserver);
	}

	/**
	 * Each observer is attached before the query whose results it follows is sent, so no update
	 * from that query can come before the observer is in place.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		ItemStore.getInstance().addObserver(deviceObserver);
		LightCommands.queryHumTemp();
		StateCache.getInstance().addObserver(lightObserver);
		LightCommands.queryAllLightsState(DeviceType.LIGHT);
		DeviceCache.getInstance().addObserver(curtainObserver);
		LightCommands.queryAllLightsState(DeviceType.CURTAIN);
	}

	/**
	 * Builds the page from cached data for this room: the light and curtain groups first, then the
	 * combined device list, then the state queries whose marks onHandlerMessage waits for.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_detail_page);
		initBroadcast();
		
		Intent intent = getIntent();
		this.roomId = intent.getIntExtra(roomIdExtraKey, -1);
		this.floorId = intent.getIntExtra(floorIdExtraKey, -1);
		
		// A missing extra leaves no room to show, so the page closes before any view is looked up.
		if (roomId == -1 || floorId == -1) 
		{
			finish();
			return;
		}

		this.tempText = (TextView) findViewById(R.id.tempTextView);
		this.humText = (TextView) findViewById(R.id.humTextView);
		
		lightViewPager = (MyViewPager) findViewById(R.id.viewPager);
		curtainViewPager = (MyViewPager) findViewById(R.id.viewPager_curtain);
		lightIndicator = (CirclePageIndicator) findViewById(R.id.indicator_light);
		curtainIndicator = (CirclePageIndicator) findViewById(R.id.indicator_curtain);
		deviceViewPager = (MyViewPager) findViewById(R.id.viewPager_device);
		deviceIndicator = (CirclePageIndicator) findViewById(R.id.indicator_device);

		curtainDataLoader = new BrightnessPopup(AreaDetailPage.this, this);
		
		// The title is set only when HomeCache knows the area; otherwise setTitle is not called.
		AreaItem area = HomeCache.getInstance().findAddress(roomId, floorId);
		String title = "";

		if (area != null)
		{
			title = area.getName();
			actionBarHolder.setTitle(title);
		}
		
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		
		lightDataLoader = new BrightnessPopup(AreaDetailPage.this, this);

		this.groupKeys = new ArrayList();
		this.deviceGroups = new HashMap();

		// A group is added only when its list is non-empty, so deviceGroups and groupKeys never
		// hold an empty list.
		lightDevices = HomeCache.getInstance().getLightsAt(roomId, floorId);
		if (lightDevices != null && !lightDevices.isEmpty())
		{
			deviceGroups.put(cc.ralnero.ijia2.h.devices.DeviceType.LIGHT, lightDevices);
			groupKeys.add(cc.ralnero.ijia2.h.devices.DeviceType.LIGHT);
		}
		
		List curtains = HomeCache.getInstance().getCurtainsAt(roomId, floorId);
		if (curtains != null && !curtains.isEmpty())
		{
			deviceGroups.put(cc.ralnero.ijia2.h.devices.DeviceType.CURTAIN, curtains);
			groupKeys.add(cc.ralnero.ijia2.h.devices.DeviceType.CURTAIN);
		}
		
		// The adapter is created even for an empty list; then the pager is hidden, and the
		// listener and indicator are wired only when there is at least one light.
		lightAdapter = new ScenarioPagerAdapter3(this, cc.ralnero.ijia2.h.devices.DeviceType.LIGHT, lightDevices);
		lightViewPager.setAdapter(lightAdapter);
        if (lightDevices.size() > 0)
        {
        	lightAdapter.setScenarioListener(this);
    		lightIndicator.setViewPager(lightViewPager);
    		// Indicator dots get a 4 dp radius converted to pixels: at density 2.0 the radius is 8
    		// px.
    		float density = getResources().getDisplayMetrics().density;
    		lightIndicator.setRadius(4.0F * density);
    		lightIndicator.setPageColor(-1907998);
    		lightIndicator.setFillColor(getResources().getColor(R.color.blue));
    	}else{
    		lightViewPager.setVisibility(View.GONE);
    	}
        
        
        // Curtains report their clicks to curtainListener instead of to this page.
        curtainAdapter = new ScenarioPagerAdapter3(this, cc.ralnero.ijia2.h.devices.DeviceType.CURTAIN, curtains);
        curtainViewPager.setAdapter(curtainAdapter);
        if (curtains.size() > 0)
        {
        	curtainAdapter.setScenarioListener(curtainListener);
        	curtainIndicator.setViewPager(curtainViewPager);
        	float density = getResources().getDisplayMetrics().density;
        	curtainIndicator.setRadius(4.0F * density);
        	curtainIndicator.setPageColor(-1907998);
        	curtainIndicator.setFillColor(getResources().getColor(R.color.blue));
    	}else {
    		curtainViewPager.setVisibility(View.GONE);
		}
        
        // This list is extended below with addAll, so every lookup by device id covers sockets,
        // remotes and controllers together.
        devices = HomeCache.getInstance().getSocketsAt(roomId, floorId);
        List controllers = ControllerDao.getInstance().listByRoom(roomId, floorId);
        // When the room has any controller, four scenario-state queries are sent; their marks are
        // not kept.
        if (controllers.size() > 0) {
        	RemoteCommands.getScenarioState(28);
        	RemoteCommands.getScenarioState(29);
            RemoteCommands.getScenarioState(30);
            RemoteCommands.getScenarioState(41);
		}
        
        List remotes = HomeCache.getInstance().getRemotesAt(roomId, floorId);
        if (remotes.size() > 0) {
			Iterator iterator = remotes.iterator();
			while (iterator.hasNext()) 
			{
				AirboxDevice remote = (AirboxDevice) iterator.next();
				// Each remote gets its own query, and every mark is kept in sensorMarks so
				// each reply reaches the sensorMarks branch of onHandlerMessage.
				sensorMarks.add(RemoteCommands.getDeviceState(remote.getDeviceId()));
			}
		}
        
        
        devices.addAll(remotes);
        devices.addAll(controllers);
        // The level-1 and level-2 queries and the device adapter exist only when the combined list
        // is non-empty; otherwise deviceAdapter stays null.
        if (devices.size() > 0) 
        {
        	curtainMark = RemoteCommands.getDeviceStateByLevel(1);
    		pendingMark = RemoteCommands.getDeviceStateByLevel(2);
        	
        	deviceAdapter = new DeviceListPagerAdapter(this, devices);
			deviceAdapter.setDeviceListener(deviceListener);
			deviceViewPager.setAdapter(deviceAdapter);
			deviceIndicator.setViewPager(deviceViewPager);
			float density = getResources().getDisplayMetrics().density;
			deviceIndicator.setRadius(4.0F * density);
			deviceIndicator.setPageColor(-1907998);
			deviceIndicator.setFillColor(getResources().getColor(R.color.blue));
		}
	}
    

    @Override
    public void hideNetworkStatus()
    {
        finish();
    }

    /**
     * Left empty; the observers are attached in onResume.
     */
    @Override
    public void createObserver()
    {

    }

    /**
     * Extends the base filter so that onConnectionBroadcast also receives HomeCache.ACTION_NOTIFY.
     */
    @Override
    protected IntentFilter createStatusFilter()
    {
        IntentFilter filter = super.createStatusFilter();
        filter.addAction(HomeCache.ACTION_NOTIFY);
        return filter;
    }
}
