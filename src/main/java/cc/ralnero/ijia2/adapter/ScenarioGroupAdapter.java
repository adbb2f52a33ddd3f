/*
 * Feeds an expandable list whose groups are Converter objects and whose children are the
 * Controller entries from each group's getScenes() list. Every group row and child row inflates a
 * new layout and sets its icon, name and check state. The area text is filled from an AreaDao
 * lookup by area id and floor id when a record exists. The adapter reads the caller's list
 * directly, so the list view must be refreshed after that list or a group's scenes change.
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
import cc.ralnero.ijia2.db.AreaDao;
import cc.ralnero.ijia2.db.AreaInfo;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;

import java.util.List;

public class ScenarioGroupAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	/**
	 * Holds Converter groups; getChild, getChildrenCount and getGroupView cast each element, so
	 * any other type fails with a ClassCastException.
	 */
	private List groups;
	/**
	 * Shared by group and child binding and reassigned on every call, so these fields only point
	 * at the last row that was bound.
	 */
	private ImageView icon;
	private TextView nameText;
	private TextView areaText;
	private View checkView;

	public ScenarioGroupAdapter(Activity activity, List groups) {
		this.activity = activity;
		this.groups = groups;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((Converter) groups.get(groupPosition)).getScenes().get(
				childPosition);
	}

	/**
	 * Ids are child positions within the group; with hasStableIds returning true they stay valid
	 * only while the order of the scenes is unchanged.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Object object = getChild(groupPosition, childPosition);
		LayoutInflater inflater = activity.getLayoutInflater();
		// convertView is replaced by a fresh inflation, so no previous row state survives, and
		// anything not set below keeps the layout's default.
		convertView = inflater.inflate(
				R.layout.scenario_child_selection_list_item, parent, false);
		icon = (ImageView) convertView.findViewById(R.id.imageView);
		nameText = (TextView) convertView.findViewById(R.id.nameTextView);
		areaText = (TextView) convertView.findViewById(R.id.areaTextView);
		checkView = convertView.findViewById(R.id.check);

		// Remote types 7 and 6 each rotate through three icons by position: childPosition 0 gives
		// (0+1)%3 = 1, childPosition 1 gives 2, childPosition 2 gives 0, and childPosition 3
		// starts over at 1; other types keep the layout's icon.
		if (((Controller) object).getRemoteType() == 7) {
			if ((childPosition + 1) % 3 == 0) {
				icon.setImageResource(R.drawable.converter_icon_new_2);
			} else if ((childPosition + 1) % 3 == 1) {
				icon.setImageResource(R.drawable.converter_icon_new_3);
			} else if ((childPosition + 1) % 3 == 2) {
				icon.setImageResource(R.drawable.converter_icon_new_4);
			} else {
				icon.setImageResource(R.drawable.converter_icon_new_2);
			}
		} else if (((Controller) object).getRemoteType() == 6) {
			if ((childPosition + 1) % 3 == 0) {
				icon.setImageResource(R.drawable.converter_wind_icon1);
			} else if ((childPosition + 1) % 3 == 1) {
				icon.setImageResource(R.drawable.converter_wind_icon2);
			} else if ((childPosition + 1) % 3 == 2) {
				icon.setImageResource(R.drawable.converter_wind_icon3);
			} else {
				icon.setImageResource(R.drawable.converter_wind_icon1);
			}
		}

		nameText.setText(((Controller) object).getName());

		AreaItem areaItem = ((Controller) object).getArea();
		// The area record is found by area id and floor id; a null result leaves the area text as
		// inflated.
		AreaInfo area = AreaDao.getInstance().getArea(areaItem.getAreaId(),
				areaItem.getFloorId());
		checkView.setSelected(((Controller) object).isSelected());
		if (area != null) {
			areaText.setText(area.getName());
		}
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return ((Converter) groups.get(groupPosition)).getScenes().size();
	}

	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	public int getGroupCount() {
		return groups.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows use the device selection layout and always show the same converter icon.
		Converter converter = (Converter) getGroup(groupPosition);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(
				R.layout.scenario_device_selection_list_item, parent, false);
		icon = (ImageView) convertView.findViewById(R.id.imageView);
		nameText = (TextView) convertView.findViewById(R.id.nameTextView);
		areaText = (TextView) convertView.findViewById(R.id.areaTextView);
		checkView = convertView.findViewById(R.id.check);

		icon.setImageResource(R.drawable.converter_485_icon);

		nameText.setText(converter.getName());

		AreaItem areaItem = converter.getArea();
		AreaInfo area = AreaDao.getInstance().getArea(areaItem.getAreaId(),
				areaItem.getFloorId());

		checkView.setSelected(converter.isSelected());
		if (area != null) {
			areaText.setText(area.getName());
		}
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
