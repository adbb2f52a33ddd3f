/*
 * Feeds an expandable list in which each group header shows a ControllerType name and each
 * non-empty group has a single child row holding a grid of that group's items. childMap is keyed
 * by the group objects. getChildView hands the group's list to a new SceneGridAdapter and a
 * SceneItemClickListener, which toggles selection through the hosting AddVideoControlPage.
 */
package cc.ralnero.ijia2.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AddVideoControlPage;
import cc.ralnero.ijia2.h.devices.ControllerType;
import cc.ralnero.ijia2.view.MyGridView;

import java.util.List;
import java.util.Map;

public class AddVideoSceneAdapter extends BaseExpandableListAdapter {

    	private Map childMap;
    	private List groups;
    	AddVideoControlPage page;
    	SceneGridAdapter gridAdapter;

    	/**
    	 * The activity must be an AddVideoControlPage; any other activity makes the cast throw
    	 * ClassCastException.
    	 */
    	public AddVideoSceneAdapter(Activity activity, Map childMap, List groups) {
    		page = (AddVideoControlPage) activity;
    		this.childMap = childMap;
    		this.groups = groups;
    	}

    	@Override
    	public Object getChild(int groupPosition, int childPosition) {
    		// Returns the group's whole list whatever childPosition is, since the group's one
    		// child stands for all of its items.
    		return childMap.get(groups.get(groupPosition));
    	}

    	@Override
    	public long getChildId(int groupPosition, int childPosition) {
    		return childPosition;
    	}

    	@Override
    	public View getChildView(int groupPosition, int childPosition,
    			boolean isLastChild, View convertView, ViewGroup parent) {
    		if (convertView == null) {
    			convertView = page
    					.getLayoutInflater()
    					.inflate(R.layout.add_video_scene_page, parent, false);
    		}
    		MyGridView sceneGv = (MyGridView) convertView
    				.findViewById(R.id.gridview_scene);
    		List tmp;
    		tmp = (List) childMap.get(groups.get(groupPosition));
    		// Each call builds a fresh grid adapter and stores it in gridAdapter, so the field
    		// holds the adapter from the latest getChildView call; SceneItemClickListener
    		// refreshes that one after a tap.
    		gridAdapter= new SceneGridAdapter(page, tmp);
    		sceneGv.setAdapter(gridAdapter);
    		sceneGv.setOnItemClickListener(new SceneItemClickListener(this, tmp));
    		return convertView;
    	}

    	@Override
    	public int getChildrenCount(int groupPosition) {
    		List tmp;
    		tmp = (List) childMap
    				.get(groups.get(groupPosition));
    		if (tmp == null || tmp.size() <= 0) {
    			return 0;
    		}
    		// A group with any items gets exactly one child, the grid: a list of 5 items yields 1,
    		// and an empty or missing list yields 0.
    		return (tmp.size() > 0) ? 1 : 0;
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
    		ControllerType group = (ControllerType) getGroup(groupPosition);
    		if (convertView == null) {
    			LayoutInflater inflater = (LayoutInflater) page
    					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			convertView = inflater.inflate(
    					R.layout.product_list_item_group, parent, false);
    		}
    		TextView name = (TextView) convertView.findViewById(R.id.name);
    		name.setText(group.getNameRes());
    		convertView.setBackgroundResource(R.drawable.video_control_titile);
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
