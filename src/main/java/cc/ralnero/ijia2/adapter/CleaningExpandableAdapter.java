/*
 * Backs an expandable list whose groups are DeviceType values and whose children are Device rows
 * looked up in childMap under each group. Group rows show the type's icon, title and an expanded
 * or collapsed indicator. Child rows show the device name, its area's display name and a checkbox.
 * The hosting activity must implement ChildCheckCallback, because each checkbox change goes
 * through ChildCheckListener, which writes Device.setOn and then calls that callback through the
 * package-visible listener field.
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
import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Device;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of devices grouped by DeviceType. Each child row has a checkbox that writes
 * the device's on state and reports it to the hosting activity.
 */
public class CleaningExpandableAdapter extends BaseExpandableListAdapter {
	/**
	 * Maps each group object to a List of Device children; getChild and getChildrenCount cast the
	 * entry to List and dereference it, so every group in groups needs a non-null entry.
	 */
	private Map childMap = null;
	private List groups = null;
	private Activity activity;
	/**
	 * The activity cast to ChildCheckCallback; package-visible so ChildCheckListener can reach it.
	 */
	ChildCheckCallback listener;

    public CleaningExpandableAdapter(Activity activity, List groups,
            Map childMap) {
        this.activity = activity;
        this.childMap = childMap;
        this.groups = groups;
        // The cast runs at construction, so an activity that does not implement ChildCheckCallback
        // fails here with a ClassCastException rather than on the first checkbox change.
        try {
            listener = (ChildCheckCallback)activity;
        }
        /*
         * If activity cannot cast to ChildCheckCallback, throw an exception
         */
        catch(ClassCastException cce) {
            throw new ClassCastException("");
        }
    }
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return ((List) childMap.get(groups.get(groupPosition))).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions within their group, so the same id repeats across groups.
		return childPosition;
	}

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        final Device child = (Device) getChild(groupPosition, childPosition);
        // A new row is inflated on every call and convertView is ignored, so each bind gets a
        // fresh checkbox with no earlier listener attached.
        convertView = activity.getLayoutInflater().inflate(R.layout.switch_cleaning_explist_child_item, parent, false);
        TextView tv = (TextView) convertView.findViewById(R.id.name);
        tv.setText(child.getName());
        tv = (TextView) convertView.findViewById(R.id.area);
        AreaItem area = child.getArea();
        // The placeholder text stays when the device has no area or the area's display name is
        // null.
        tv.setText(R.string.cleaning_not_choose_area);
        if (area != null) {
            String screenName = area.getDisplayName(activity);
            if (screenName != null) {
                tv.setText(screenName);
            }
        }
        CheckBox cb = (CheckBox) convertView.findViewById(R.id.checkBox);
        // The listener is attached before setChecked, so if the stored state differs from the
        // layout's default, setting it fires the listener, which writes the same value back and
        // reports it to the activity.
        cb.setOnCheckedChangeListener(new ChildCheckListener(this, child));
        cb.setChecked(child.isOn());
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
        DeviceType type = (DeviceType) getGroup(groupPosition);
        // Group rows reuse convertView and inflate only when none is given.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.scenario_device_explist_group_item, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);
        icon.setImageResource(type.getIconRes());
        name.setText(type.getTitleRes());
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
