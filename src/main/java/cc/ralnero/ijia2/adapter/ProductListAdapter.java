/*
 * Expandable-list adapter that shows device groups as headers and, under each one, the ValueSlot
 * entries that childrenMap holds for that group object. Group rows reuse a recycled view and show
 * an up or down arrow depending on whether the group is expanded. Child rows are inflated fresh on
 * each call and show an icon, a name and a floor-and-area line. Every group in groups needs a List
 * in childrenMap, because child lookup and count call methods on that list directly.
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
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.DeviceGroup;
import cc.ralnero.ijia2.model.ValueSlot;

import java.util.List;
import java.util.Map;

public class ProductListAdapter extends BaseExpandableListAdapter {

	private Map childrenMap;
	private List groups;
	private Activity activity;

	public ProductListAdapter(Activity activity, List groups, Map childrenMap) {
		this.activity = activity;
		this.childrenMap = childrenMap;
		this.groups = groups;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are keyed by the group object itself, not by its position, so the map's keys
		// must equal the entries of groups.
		return ((List)this.childrenMap.get(this.groups.get(groupPosition))).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ValueSlot item = (ValueSlot)this.getChild(groupPosition, childPosition);
		View row = this.activity.getLayoutInflater().inflate(R.layout.product_list_item_child, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		// getValue is used directly as a drawable resource id.
		icon.setImageResource(item.getValue());

		TextView name = (TextView) row.findViewById(R.id.name);
		name.setText(item.getName());

		TextView info = (TextView) row.findViewById(R.id.area_tv);
		AreaItem areaInfo = item.getArea();

		if(areaInfo!=null){
			// floor 0 is shown as basement level B1
			if(areaInfo.getFloorId()==0){
				info.setText("B1层" + areaInfo.getAreaName());
			} else {
				// For example, floor 3 with area name Kitchen gives the text 3层Kitchen, and floor
				// 0 gives B1层Kitchen.
				info.setText(areaInfo.getFloorId() + "层" + areaInfo.getAreaName());
			}
		} else {
			// Without an area the info line is hidden; child rows are never recycled here, so it
			// never needs resetting to visible.
			info.setVisibility(View.GONE);
		}
		return row;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return ((List)this.childrenMap.get(this.groups.get(groupPosition))).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Group ids are the group's type, so two groups of the same type share an id; hasStableIds
		// reports false.
		return ((DeviceGroup) this.groups.get(groupPosition)).getType();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		DeviceGroup item = (DeviceGroup)this.getGroup(groupPosition);

		View row = convertView; 
		
        // Only group rows are recycled, and every field below is rewritten on each call, so a
        // reused row keeps nothing from its earlier group.
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.product_list_item_group, parent, false);
        }
		
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		icon.setBackgroundResource(item.getIconResId());

		TextView name = (TextView) row.findViewById(R.id.name);
		ImageView above = (ImageView) row.findViewById(R.id.device_list_arrow_up);
		ImageView below = (ImageView) row.findViewById(R.id.device_list_arrow_down);
		name.setText(item.getName());
		
        if(isExpanded){
        	above.setVisibility(View.VISIBLE);
    		below.setVisibility(View.GONE);
 		} else{
 			above.setVisibility(View.GONE);
    		below.setVisibility(View.VISIBLE);
 		}
		return row;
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
