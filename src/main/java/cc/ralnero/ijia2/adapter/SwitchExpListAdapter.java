/*
 * Expandable list with one group per DeviceType and that group's Device list as its children;
 * childMap is keyed by the group objects. Group headers show the type's icon and title plus an
 * indicator for the expanded state. Child rows show the device name, its area or a no-area text,
 * and a label whose taps reach the hosting activity as a SwitchListener.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Device;

import java.util.List;
import java.util.Map;

public class SwitchExpListAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	private List groups;
	private Map childMap;
	SwitchListener listener;

	public SwitchExpListAdapter(Activity activity, List groups,
			Map childMap) {
		this.activity = activity;
		this.childMap = childMap;
		this.groups = groups;
		// The hosting activity must implement SwitchListener; otherwise the constructor throws
		// ClassCastException with an empty message.
		try {
			listener = (SwitchListener) activity;
		}
		catch (ClassCastException e) {
			throw new ClassCastException("");
		}
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Needs a list in childMap for every group; a missing entry makes get return null, and the
		// call on it throws NullPointerException.
		return ((List) childMap.get(groups.get(groupPosition))).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Device device = (Device) getChild(groupPosition, childPosition);
		// Inflates a new row on each call instead of reusing convertView, so no state from another
		// device can carry over.
		convertView = activity.getLayoutInflater().inflate(
				R.layout.switch_explist_child_item, parent, false);
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(device.getName());

		TextView area = (TextView) convertView.findViewById(R.id.area);
		AreaItem areaItem = device.getArea();
		// Sets the fallback first, then replaces it only when the area exists and getDisplayName
		// returns non-null text.
		area.setText(R.string.switch_config_no_area);
		if (areaItem != null) {
			String areaString = areaItem.getDisplayName(activity);
			if (areaString != null) {
				area.setText(areaString);
			}
		}

		TextView abnormal = (TextView) convertView
				.findViewById(R.id.abnormalTextView);
		abnormal.setOnClickListener(new SwitchChildClickListener(this, device));
		// The label shows the link error text when isOnline returns true and is hidden otherwise;
		// its click listener is attached either way.
		if (device.isOnline()) {
			abnormal.setVisibility(View.VISIBLE);
			abnormal.setText(R.string.switch_config_link_error2);
		}
		else {
			abnormal.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List) childMap.get(groups.get(groupPosition))).size();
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
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		DeviceType dt = (DeviceType) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.scenario_device_explist_group_item,
					parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		ImageView indicator = (ImageView) convertView
				.findViewById(R.id.indicator);
		icon.setImageResource(dt.getIconRes());
		name.setText(dt.getTitleRes());
		// Convert views are reused across groups, so the indicator is set in both states.
		if (isExpanded) {
			indicator.setImageResource(R.drawable.explist_indicator_expanded);
		}
		else {
			indicator.setImageResource(R.drawable.explist_indicator_hiding);
		}

		return convertView;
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
