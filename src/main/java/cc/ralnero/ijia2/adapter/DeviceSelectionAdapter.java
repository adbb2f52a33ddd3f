/*
 * Feeds an expandable list whose groups are device types and whose children are lines from a map
 * keyed by group. Each child row gets a checkbox tagged with an id and a listener bound to that
 * row. The listener edits the shared selectedTags set passed in by the caller and writes state
 * back into the page. The activity passed in must be a DeviceSelectionPage, because the
 * constructor casts it.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.DeviceSelectionPage;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.util.IconResolver;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.model.SocketItem;

import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class DeviceSelectionAdapter extends BaseExpandableListAdapter {
	private Map childrenByGroup;
	private List groups;
	Activity activity;
	private SocketItem currentRelay;
	private PortItem currentDevice;
	
	DeviceSelectionPage page;
	
	/**
	 * Tags of checked rows, shared with the caller and with every checkbox listener; the listeners
	 * cap its size at 15.
	 */
	HashSet selectedTags;
	
	public DeviceSelectionAdapter(Activity activity, List groups, Map childrenByGroup, HashSet flags) {
		this.activity = activity;
		this.childrenByGroup = childrenByGroup;
		this.groups = groups;
		this.selectedTags = flags;
		this.page = (DeviceSelectionPage) activity;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children come from the map entry for the group object at that position, so every group
		// in the list needs a list in the map or this throws.
		List children = (List) childrenByGroup.get(groups.get(groupPosition));
		return children.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		DeviceType group = (DeviceType) getGroup(groupPosition);
		PortLine port = (PortLine) getChild(groupPosition, childPosition);
		
		// A fresh row is inflated on every call and convertView is not reused, so each row gets
		// its own checkbox and listener.
		View v = activity.getLayoutInflater().inflate(R.layout.device_selection_explist_child_item, parent, false);
		
		CheckBox deviceCheckbox = (CheckBox) v.findViewById(R.id.checkBox);
		ImageView deviceIcon = (ImageView) v.findViewById(R.id.icon);
		TextView name = (TextView) v.findViewById(R.id.name);
		TextView deviceCapa = (TextView) v.findViewById(R.id.area);
		
		//节点只有两类设备，第一类为有绑定Port的设备及对象
		PortItem pi;
		SocketItem relay;
		// Type 1 lines carry a port item and type 5 lines a socket item; for any other type the
		// row keeps its inflated defaults and has no listener.
		if (port.getDeviceType() == 1) {
			pi = (currentDevice = port.getPortItem());
			String floor = Integer.toString(pi.getResolvedFloorId());
			String reloc = Integer.toString(pi.getResolvedRoomId());
			String devid = Integer.toString(pi.getPortId());
			String detail = pi.getDevice().getCode().toString();
			
			// The listener is set before setChecked. Restoring a checked state that differs from
			// the inflated box therefore fires the listener, which adds the tag to selectedTags
			// again.
			deviceCheckbox.setTag(Integer.toString(pi.getResolvedSwitchId()));
			deviceCheckbox.setOnCheckedChangeListener(new DeviceCheckChangeListener(this, group, childPosition, port));
			deviceCheckbox.setChecked(pi.isChecked());
			// Light and curtain icons are chosen from the device id.
			if (group == DeviceType.LIGHT) {
				deviceIcon.setImageResource(IconResolver.getLightIcon(pi.getDeviceId()));
			} else if (group == DeviceType.CURTAIN) {
				deviceIcon.setImageResource(IconResolver.getCurtainIcon(pi.getDeviceId()));
			} else if (group == DeviceType.WALLSCOKET) {
				deviceIcon.setImageResource(1);
			}
			
			String nickname = pi.getName();
			if (nickname != null)
				name.setText(nickname);
			
			// The bracketed area label, e.g. "[Kitchen]", is set only when both the area and its
			// display name exist.
			if (pi.getArea() != null) {
				String room = pi.getArea().getDisplayName(activity);
				if (room != null)
				deviceCapa.setText("["+room+"]");
			}
			
		} else if (port.getDeviceType() == 5) {
			relay = (currentRelay = port.getSocketItem());
			
			String floor = Integer.toString(relay.getFloorId());
			String reloc = Integer.toString(relay.getRoomId());
			
			// Relay rows follow the port branch, using the socket's flagged state and
			// RelayCheckChangeListener.
			deviceCheckbox.setTag(relay.getSocketId());
			deviceCheckbox.setOnCheckedChangeListener(new RelayCheckChangeListener(this, group, childPosition, port));
			deviceCheckbox.setChecked(relay.isFlagged());
			deviceIcon.setImageResource(R.drawable.relay_state10_1);
			String nickname = relay.getName();
			if (nickname != null)
				name.setText(nickname);
			
			if (relay.getArea() != null) {
				String room = relay.getArea().getDisplayName(activity);
				if (room != null)
				deviceCapa.setText("["+room+"]");
			}
		}
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List children = (List) childrenByGroup.get(groups.get(groupPosition));
		return children.size();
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
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		DeviceType scenarioDeviceCategory = (DeviceType) getGroup(groupPosition);
		View v = null;
		// Group rows do reuse convertView and inflate only when none is passed.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.scenario_device_explist_group_item, parent, false);
			
		} else {
			v = convertView;
		}
		
		TextView txtTitle = (TextView) v.findViewById(R.id.name);
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		ImageView indicator = (ImageView) v.findViewById(R.id.indicator);
		icon.setImageResource(scenarioDeviceCategory.getIconRes());
		txtTitle.setText(scenarioDeviceCategory.getTitleRes());
		// The indicator image follows the expanded flag each time the row is bound.
		if (isExpanded) {
			indicator.setImageResource(R.drawable.explist_indicator_expanded);
		} else {
			indicator.setImageResource(R.drawable.explist_indicator_hiding);
		}
		
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
