/*
 * Lets the user choose lights, curtains and wall sockets, grouped by type, and returns the choice
 * to the caller. onCreate reads the selected-id set, loads the cached device lists per type, and
 * removes the devices already listed in the caller's DEV_LIST_EXTRA map. It then builds the
 * expandable list adapter. The save menu item collects the marked entries of each type and returns
 * them as a HashMap with RESULT_OK. If nothing is marked, it shows a tip and stays open.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.DeviceSelectionAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DeviceSelectionPage extends AppCompatActivity {

	/**
	 * Incoming map of DeviceType to PortLine lists whose devices are hidden from the choices.
	 */
	public static final String DEV_LIST_EXTRA = IntentConstants.PACKAGE_PREFIX
			+ "EXTRA_DEV_LIST";

	/**
	 * Result key under which the selected DeviceType to PortLine map is returned.
	 */
	public static final String SELECTED_LIST_EXTRA = IntentConstants.PACKAGE_PREFIX
			+ "EXTRA_SELECTED_LIST";

	/**
	 * Incoming HashSet handed unchanged to the adapter.
	 */
	protected static final String DEV_SET_EXTRA = IntentConstants.PACKAGE_PREFIX
			+ "EXTRA_DEV_SET";

	private final String tag = DeviceSelectionPage.class.getSimpleName();

	private ActionBar actionBar;

	private ExpandableListView deviceList;

	/**
	 * Group order for the adapter. It must hold the same types as the keys of devicesByType, and
	 * removeDevice keeps the two in step.
	 */
	private List deviceTypes;

	private HashSet selectedIds;

	private DeviceSelectionAdapter deviceAdapter;

	public Map devicesByType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_selection_page);
		selectedIds = (HashSet) getIntent().getSerializableExtra(
				DEV_SET_EXTRA);
		setupActionBar();
		loadDevices();
		removeSelectedDevices();
		setupAdapter();
	}

	/**
	 * Each incoming line is matched by floor, room and an id. Type 1 lines use the PortItem's
	 * resolved floor, room and device id. Type 5 lines use the SocketItem's floor, room and
	 * getBrightness value, which is the same triple removeDevice compares. Lines of any other type
	 * are ignored.
	 */
	private void removeSelectedDevices() {
		final HashMap devList = (HashMap) getIntent()
				.getSerializableExtra(DEV_LIST_EXTRA);
		if (devList == null) {
			return;
		}
		Set<Map.Entry> mapEntrySet = devList.entrySet();
		for (Iterator i = mapEntrySet.iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			DeviceType deviceType = (DeviceType) entry.getKey();
			List portLines = (List) entry.getValue();
			if (portLines != null) {
				for (Iterator j = portLines.iterator(); j.hasNext();) {
					PortLine portLine = (PortLine) j.next();
					if (portLine.getDeviceType() == 1) {
						PortItem portItem = portLine.getPortItem();
						removeDevice(deviceType, portItem.getResolvedFloorId(),
								portItem.getResolvedRoomId(),
								portItem.getDeviceId());
					} else if (portLine.getDeviceType() == 5) {
						SocketItem socketItem = portLine.getSocketItem();
						removeDevice(deviceType, socketItem.getFloorId(),
								socketItem.getRoomId(), socketItem
										.getBrightness());
					}
				}
			}
		}
	}

	/**
	 * Scans only the list for the given type and removes every matching line, not just the first.
	 * Nothing happens if that type was never loaded.
	 */
	private void removeDevice(final DeviceType type, int floorId, int roomId,
			int deviceId) {
		if (devicesByType != null) {
			List portLines = (List) devicesByType.get(type);
			if (portLines != null) {
				for (Iterator i = portLines.iterator(); i.hasNext();) {
					PortLine portLine = (PortLine) i.next();
					int deviceType = portLine.getDeviceType();
					if (deviceType == 5) {
						SocketItem socketItem = portLine.getSocketItem();
						if (socketItem.getFloorId() == floorId
								&& socketItem.getRoomId() == roomId
								&& socketItem.getBrightness() == deviceId)
							i.remove();
					} else if (deviceType == 1) {
						PortItem portItem = portLine.getPortItem();
						if (portItem.getResolvedFloorId() == floorId
								&& portItem.getResolvedRoomId() == roomId
								&& portItem.getDeviceId() == deviceId) {
							i.remove();
						}
					}
				}
				// An emptied group is dropped from both the map and the order list, so the adapter
				// never shows an empty group.
				if (portLines.isEmpty()) {
					devicesByType.remove(type);
					deviceTypes.remove(type);
				}
				return;
			}
		}
	}

	private void setupAdapter() {
		// With nothing left to show, no adapter is set. saveSelection still works because
		// loadDevices always creates devicesByType.
		if (deviceTypes == null || deviceTypes.isEmpty() || devicesByType == null
				|| devicesByType.isEmpty()) {
			return;
		}
		deviceAdapter = new DeviceSelectionAdapter(this, deviceTypes,
				devicesByType, selectedIds);
		deviceList = (ExpandableListView) findViewById(R.id.deviceExpList);
		deviceList.setAdapter(deviceAdapter);
	}

	/**
	 * Groups are added in the order light, curtain, wall socket, and null or empty cache lists add
	 * no group.
	 */
	private void loadDevices() {
		deviceTypes = new ArrayList();
		devicesByType = new HashMap();
		List lights = HomeCache.getInstance().getLightBindingList();
		if (lights != null && !lights.isEmpty()) {
			devicesByType.put(DeviceType.LIGHT, lights);
			deviceTypes.add(DeviceType.LIGHT);
		}
		List curtains = HomeCache.getInstance().getCurtainBindingList();
		if (curtains != null && !curtains.isEmpty()) {
			devicesByType.put(DeviceType.CURTAIN, curtains);
			deviceTypes.add(DeviceType.CURTAIN);
		}
		List wallSockets = HomeCache.getInstance().getSocketWrappers();
		if (wallSockets != null && !wallSockets.isEmpty()) {
			devicesByType.put(DeviceType.WALLSCOKET, wallSockets);
			deviceTypes.add(DeviceType.WALLSCOKET);
		}
	}

	private void setupActionBar() {
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.scenario_choose_device);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean returnValue = false;
		// Only the save item is handled here, and every other item goes to the superclass.
		if (menuItem.getItemId() == R.id.save) {
			saveSelection();
			returnValue = true;
		} else {
			return super.onOptionsItemSelected(menuItem);
		}
		return returnValue;
	}

	private void saveSelection() {
		final Map selectedDevices = new HashMap();
		Set<Map.Entry> deviceSet = devicesByType.entrySet();
		for (Iterator i = deviceSet.iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			DeviceType deviceType = (DeviceType) entry.getKey();
			List portItems = (List) entry.getValue();
			List selected = new ArrayList();
			for (Iterator j = portItems.iterator(); j.hasNext();) {
				PortLine portLine = (PortLine) j.next();
				// Type 1 lines count when their PortItem is checked and type 5 lines when their
				// SocketItem is flagged. Other types are never returned.
				if (portLine.getDeviceType() == 1) {
					PortItem portItem = portLine.getPortItem();
					if (portItem.isChecked())
						selected.add(portLine);
				} else if (portLine.getDeviceType() == 5) {
					SocketItem socketItem = portLine.getSocketItem();
					if (socketItem.isFlagged())
						selected.add(portLine);
				}
			}
			// Types with no marked line are left out, so an empty result means nothing was picked
			// at all.
			if (!selected.isEmpty()) {
				selectedDevices.put(deviceType, selected);
			}
		}
		if (selectedDevices.isEmpty()) {
			TipToaster.showTip(this, R.string.scenario_no_device);
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The cast holds because selectedDevices was created as a HashMap, and putSerializable
			// needs a Serializable.
			bundle.putSerializable(SELECTED_LIST_EXTRA, (HashMap) selectedDevices);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.device_selection_page, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}
}
