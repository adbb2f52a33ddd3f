/*
 * Backs an expandable list whose groups are DeviceGroup objects and whose children are ItemInfo
 * entries taken from childMap under each group. One group and child position pair is held as the
 * selection, and a child row marks its check_box view selected only when both of its positions
 * match that pair. The selection is set in the constructor or by setSelectedPosition. Group rows
 * show the group's icon and name, with an up or down arrow depending on whether the group is
 * expanded.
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
import cc.ralnero.ijia2.model.DeviceGroup;
import cc.ralnero.ijia2.model.ItemInfo;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of ItemInfo entries grouped by DeviceGroup, where one (group, child) pair is
 * marked as selected.
 */
public class ConverterExpandableAdapter extends BaseExpandableListAdapter {
    private Map childMap = null;
    private List groups = null;
    private Activity activity;
    /**
     * Group and child position of the selected entry; a pair that matches no row simply leaves
     * every row unselected.
     */
    private int selectedGroup;
    private int selectedChild;

    public ConverterExpandableAdapter(Activity activity,
            List groups,
            Map childMap,
            int groupPosition,
            int childPosition)
    {
        this.activity = activity;
        this.selectedGroup = groupPosition;
        this.selectedChild = childPosition;
        this.childMap = childMap;
        this.groups = groups;
    }

    /**
     * Only stores the new pair; rows already on screen keep their old marking until the list binds
     * them again, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int x, int y)
    {
        selectedGroup = x;
        selectedChild = y;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Every group in groups needs a non-null List entry in childMap, as this cast and get
        // dereference it.
        return ((List) childMap.get(groups.get(groupPosition))).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {

        final ItemInfo itemInfo = (ItemInfo) getChild(groupPosition, childPosition);
        // Inflates a new row on every call; convertView is not reused for children.
        convertView = activity.getLayoutInflater().inflate(R.layout.converter_list_item_child, parent, false);
        ImageView iv = (ImageView)convertView.findViewById(R.id.icon);
        // The value returned by getCount is passed here as a drawable resource id.
        iv.setImageResource(itemInfo.getCount());
        TextView tv = (TextView) convertView.findViewById(R.id.name);
        View checkBox = convertView.findViewById(R.id.check_box);
        // Both positions must match; for a selection of (1, 0), child 0 of group 0 and child 1 of
        // group 1 both stay unselected.
        if (groupPosition == selectedGroup && childPosition == selectedChild) {
            checkBox.setSelected(true);
        } else {
            checkBox.setSelected(false);
        }
        tv.setText(itemInfo.getTitle());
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
        DeviceGroup converterGroup = (DeviceGroup) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(
                    R.layout.product_list_item_group, parent, false);
        }
        ImageView convertIv = (ImageView)convertView.findViewById(R.id.icon);
        convertIv.setBackgroundResource(converterGroup.getIconResId());
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(converterGroup.getName());
        if (isExpanded) {
            // The arrow goes in the name's right-hand compound drawable slot; the zero arguments
            // clear the left, top and bottom slots.
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.device_list_arrow_up, 0);
        }
        else {
            name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.device_list_arrow_down, 0);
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
