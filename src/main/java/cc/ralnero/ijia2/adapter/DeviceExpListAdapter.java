/*
 * Backs an expandable list of devices grouped by DeviceType: the groups list gives the group order
 * and childrenMap gives each group's PortLine rows. Each child row shows an icon, a name, an area
 * and an on/off toggle. It also gets listener objects: the switch listeners write the toggle state
 * back into the row's model, and the remove listeners delete the row from childrenMap and drop
 * emptied groups before notifying the adapter. Every entry in groups needs a list in childrenMap,
 * or the count and child lookups throw NullPointerException.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.protocol.SwitchState;
import cc.ralnero.ijia2.util.IconResolver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceExpListAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	/**
	 * Package-visible so the remove listeners can edit these collections in place.
	 */
	List<DeviceType> groups;
	Map<DeviceType, List<PortLine>> childrenMap;
	/**
	 * These hold the model of the most recently bound child, and each getChildView call overwrites
	 * them.
	 */
	private PortItem device;
	private SocketItem relay;

	/**
	 * The caller's list and map are stored by reference, so removals made by the listeners also
	 * change the caller's collections.
	 */
	public DeviceExpListAdapter(Activity act,
			List<DeviceType> listDataHeader, HashMap<DeviceType, List<PortLine>> listChildData) {
		activity = act;
		this.childrenMap = listChildData;
		this.groups = listDataHeader;
	}

	/**
	 * Replaces the map without notifying, so the caller must call notifyDataSetChanged to redraw.
	 */
	public void setChildrenMap(Map<DeviceType, List<PortLine>> childrenMap) {
		this.childrenMap = childrenMap;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns null from the map lookup for a group without a list, which then throws
		// NullPointerException.
		return childrenMap.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so they shift after a removal, which fits hasStableIds
		// returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		DeviceType deviceType = (DeviceType) getGroup(groupPosition);
		// A fresh row is inflated on every call and convertView is ignored, so no listener from an
		// earlier binding stays attached.
		View view = activity.getLayoutInflater().inflate(
				R.layout.scenario_device_explist_child_item, parent, false);

		TextView nameV = (TextView) view.findViewById(R.id.name);
		TextView areaV = (TextView) view.findViewById(R.id.area);
		ImageView iconV = (ImageView) view.findViewById(R.id.icon);
		ToggleButton toggleButton = (ToggleButton) view
				.findViewById(R.id.toggleButton);
		ImageButton removeButton = (ImageButton) view
				.findViewById(R.id.removeButton);
		PortLine child = (PortLine) getChild(groupPosition, childPosition);
		// Both buttons carry the row's PortLine, so the listeners read the model from the view
		// they receive.
		removeButton.setTag(child);
		toggleButton.setTag(child);

		// Type 1 rows use the PortItem and type 5 rows use the SocketItem; any other type keeps
		// the layout defaults and gets no listeners.
		if (child.getDeviceType() == 1) {
			device = child.getPortItem();
			int deviceIcon = device.getDeviceId();
			// Only LIGHT and CURTAIN groups pick an icon, keyed by the device id; other groups
			// keep the layout's default icon.
			if (deviceType == DeviceType.LIGHT) {
				iconV.setImageResource(IconResolver.getLightIcon(deviceIcon));
			} else if (deviceType == DeviceType.CURTAIN) {
				iconV.setImageResource(IconResolver.getCurtainIcon(deviceIcon));
			}
			String deviceName = device.getName();

			// A null name leaves the layout's text unchanged.
			if (deviceName != null) {
				nameV.setText(deviceName);
			}
			if (device.getArea() != null) {
				String strArea = device.getArea().getDisplayName(activity);
				if (strArea != null) {
					// An area named "Kitchen" is shown as "[Kitchen]".
					areaV.setText("[" + strArea + "]");
				}
			}
			// The checked state is set before the listener is attached, so the initial state does
			// not fire a switch event.
			if (device.getAction() == SwitchState.ON) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
			toggleButton.setOnCheckedChangeListener(new DeviceSwitchListener(
					this, child));
			removeButton.setOnClickListener(new DeviceRemoveListener(this,
					deviceType));
		} else if (child.getDeviceType() == 5) {// relay
			relay = child.getSocketItem();
			relay.getSocketId();
			// Relay rows always use one fixed icon, whatever their power state.
			iconV.setImageResource(R.drawable.relay_state10_1);
			String relayName = relay.getName();
			if (relayName != null) {
				nameV.setText(relayName);
			}
			if (relay.getArea() != null) {
				String strArea = relay.getArea().getDisplayName(activity);
				if (strArea != null) {
					areaV.setText("[" + strArea + "]");
				}
			}
			if (relay.getPowerState() == SwitchState.ON) {
				toggleButton.setChecked(true);
			} else {
				toggleButton.setChecked(false);
			}
			toggleButton.setOnCheckedChangeListener(new RelaySwitchListener(
					this, child));
			removeButton.setOnClickListener(new RelayRemoveListener(this,
					deviceType));
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Throws NullPointerException if the group's key was dropped from childrenMap but the
		// group is still in groups.
		return childrenMap.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The enum ordinal gives each DeviceType group its own id.
		return groups.get(groupPosition).ordinal();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		DeviceType deviceType = (DeviceType) getGroup(groupPosition);
		// Group rows reuse convertView, unlike child rows.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.scenario_device_explist_group_item, parent, false);
		}

		TextView tv = (TextView) convertView.findViewById(R.id.name);
		ImageView iv = (ImageView) convertView.findViewById(R.id.icon);
		ImageView iv2 = (ImageView) convertView.findViewById(R.id.indicator);
		iv.setImageResource(deviceType.getIconRes());
		tv.setText(deviceType.getTitleRes());
		// The indicator image follows the expanded state on every bind.
		if (isExpanded) {
			iv2.setImageResource(R.drawable.explist_indicator_expanded);
		} else {
			iv2.setImageResource(R.drawable.explist_indicator_hiding);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
