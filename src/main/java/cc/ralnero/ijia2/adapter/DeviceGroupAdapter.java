/*
 * Feeds an expandable list whose groups are Converter2 objects and whose children are the
 * Controller entries from each group's getItems() list. Group rows and child rows each inflate a
 * new layout on every call. Each row gets an icon, a name and a check state, and its area text
 * comes from an AreaDao lookup by area id and floor id. The adapter reads the caller's list
 * directly, so the list view must be refreshed after that list or any group's item list changes.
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
import cc.ralnero.ijia2.model.Converter2;

import java.util.List;

public class DeviceGroupAdapter extends BaseExpandableListAdapter {
	private Activity activity;
	/**
	 * Holds Converter2 groups; getChild, getChildrenCount and getGroupView cast each element, so
	 * any other type fails with a ClassCastException.
	 */
	private List groups;
	/**
	 * These four view fields are reassigned by every getChildView and getGroupView call, so they
	 * only point at the most recently bound row.
	 */
	private ImageView icon;
	private TextView nameText;
	private TextView areaText;
	private View checkView;

	public DeviceGroupAdapter(Activity activity, List groups) {
		this.activity = activity;
		this.groups = groups;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return ((Converter2) groups.get(groupPosition)).getItems().get(
				childPosition);
	}

	/**
	 * Ids are plain positions, so with hasStableIds returning true an item keeps its id only while
	 * the order of the list is unchanged.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		Object object = getChild(groupPosition, childPosition);
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated every time and convertView is never reused, so nothing carries
		// over from an earlier row, and anything left unset keeps the layout's default.
		convertView = inflater.inflate(
				R.layout.scenario_child_selection_list_item, parent, false);
		icon = (ImageView) convertView.findViewById(R.id.imageView);
		nameText = (TextView) convertView.findViewById(R.id.nameTextView);
		areaText = (TextView) convertView.findViewById(R.id.areaTextView);
		checkView = convertView.findViewById(R.id.check);

		// For remote types 7 and 6 the icon cycles through three drawables by position:
		// childPosition 0 gives (0+1)%3 = 1, childPosition 1 gives 2, childPosition 2 gives 0, and
		// then the cycle repeats; other types keep the layout's icon.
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
		// The area is looked up by area id and floor id; when no record comes back, the area text
		// stays as inflated.
		AreaInfo area = AreaDao.getInstance().getArea(areaItem.getAreaId(),
				areaItem.getFloorId());
		checkView.setSelected(((Controller) object).isSelected());
		if (area != null) {
			areaText.setText(area.getName());
		}
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return ((Converter2) groups.get(groupPosition)).getItems().size();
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
		// Group rows use their own layout and always show the same converter icon, whatever the
		// group holds.
		Converter2 converter = (Converter2) getGroup(groupPosition);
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
