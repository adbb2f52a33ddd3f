/*
 * Shows curtains grouped by area in an expandable list, each curtain row carrying open, stop and
 * close buttons. Groups are AreaItem values read from a SparseArray by index, and each group's
 * rows are a List of CurtainItem stored in a second SparseArray under that area's getAreaId().
 * getChild and getChildrenCount first resolve the group and then use its area id as the key, so
 * every area needs a matching list. Button taps go to listeners that send the command, and the
 * highlighted button mirrors the curtain's current scene.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.protocol.CommandType;

import java.util.List;

public class CurtainExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * A list position is mapped to a key through keyAt, so groups appear in ascending key order.
     */
    private SparseArray groups;
    /**
     * Keyed by AreaItem.getAreaId(); each value is the List of CurtainItem for that area.
     */
    private SparseArray childrenByGroup;
    private Context context;

    public CurtainExpandableAdapter(Context context, SparseArray groups, SparseArray childrenByGroup) {
        this.context = context;
        this.groups = groups;
        this.childrenByGroup = childrenByGroup;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        AreaItem group = (AreaItem) getGroup(groupPosition);
        return ((List) childrenByGroup.get(group.getAreaId())).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        AreaItem area = (AreaItem) getGroup(groupPosition);
        CurtainItem curtain = (CurtainItem) getChild(groupPosition, childPosition);
        curtain.getType();
        // These four values are captured by all three listeners below, in this order: the resolved
        // switch id becomes the command's device id, the device id becomes the channel, the device
        // kind becomes the address and the resolved room id becomes the circuit id.
        int index = curtain.getResolvedRoomId();
        int boxId = curtain.getResolvedSwitchId();
        int channelId = curtain.getDeviceId();
        final int addr = curtain.getDevice().getKind();
        // A recycled row is reused as it is, so everything below that depends on the curtain has
        // to be set again on every call.
        if(convertView == null) {
            view = (View) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.area_device_explist_child_item_curtain, parent, false);
        } else {
            view = convertView;
        }

        final Button unfoldButton = (Button) view.findViewById(R.id.unfoldButton);
        // A new listener is attached on each bind, so a recycled row never sends commands for the
        // curtain it showed before.
        unfoldButton.setOnClickListener(new CurtainUnfoldClickListener(this, boxId, channelId, addr, index));
        final Button stopButton = (Button) view.findViewById(R.id.stopButton);
        stopButton.setOnClickListener(new CurtainStopClickListener(this, boxId, channelId, addr, index));
        final Button foldButton = (Button) view.findViewById(R.id.foldButton);
        foldButton.setOnClickListener(new CurtainFoldClickListener(this, boxId, channelId, addr, index));

        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        final TextView name = (TextView) view.findViewById(R.id.name);
        final String nameText = curtain.getName();
        if(nameText != null) {
            name.setText(nameText);
        }
        final TextView areaName = (TextView) view.findViewById(R.id.area);
        final String nameText2 = area.getDisplayName(context);
        if(nameText2 != null) {
            areaName.setText("[" + nameText2 + "]");
        }

        // ON highlights unfold, OFF highlights fold, and any other scene clears both. Every branch
        // sets both buttons, so no highlight survives recycling.
        final CommandType commandType = curtain.getDeviceScene();
        if(commandType == CommandType.ON) {
            unfoldButton.setBackgroundResource(R.drawable.button_pressed);
            foldButton.setBackgroundResource(R.drawable.button_normal);
        } else if(commandType == CommandType.OFF) {
            unfoldButton.setBackgroundResource(R.drawable.button_normal);
            foldButton.setBackgroundResource(R.drawable.button_pressed);
        } else {
            unfoldButton.setBackgroundResource(R.drawable.button_normal);
            foldButton.setBackgroundResource(R.drawable.button_normal);
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        AreaItem group = (AreaItem) getGroup(groupPosition);
        return ((List) childrenByGroup.get(group.getAreaId())).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // keyAt returns the key at that index in ascending key order. For example, with keys 3 and
        // 7, position 1 yields the item stored under 7.
        return groups.get(groups.keyAt(groupPosition));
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        final AreaItem area = (AreaItem) getGroup(groupPosition);
        if(convertView == null) {
            view = (View) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.curtain_explist_group_item, parent, false);
        } else {
            view = convertView;
        }

        final TextView name = (TextView) view.findViewById(R.id.name);
        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        final ImageView indicator = (ImageView) view.findViewById(R.id.indicator);

        final String nameText = area.getDisplayName(context);
        if(nameText != null) {
            name.setText(nameText);
        }
        // The indicator follows the expanded flag that the list passes in. It is set on every call
        // because group views are recycled too.
        if(isExpanded) {
            indicator.setImageResource(R.drawable.explist_indicator_expanded);
        } else {
            indicator.setImageResource(R.drawable.explist_indicator_hiding);
        }

        return view;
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
