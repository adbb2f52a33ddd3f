/*
 * One tab of the cleaning pager, showing its groups and their children in an expandable list. The
 * constructor keeps the caller's list and map references. The owner can therefore change them and
 * call refresh to redraw. Refresh does nothing until onCreateView has built the adapter.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.CleaningExpandableAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleaningTabFragment extends DeviceTypeFragment{
	
	private List groups;
	private Map childMap;
	private CleaningExpandableAdapter adapter;
	private ExpandableListView listView;

	/**
	 * Used when the system re-creates the fragment; it starts with empty lists.
	 */
	public CleaningTabFragment() {
		this.groups = new ArrayList();
		this.childMap = new HashMap();
	}

	public CleaningTabFragment(List groups, Map childMap,int type) {
		this.groups = groups;
		this.childMap = childMap;
		// deviceType is the inherited field the pager adapter relies on when asking for this tab's
		// title.
		deviceType = type;
	}
	
	public void refresh(){
		// adapter is null until onCreateView runs, so earlier calls are ignored.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cleaning_fragmnet, container, false);
		listView = (ExpandableListView) view.findViewById(R.id.switchExpList);
		// A new adapter is built on each view creation but wraps the same groups and childMap, so
		// the data outlives view rebuilds.
		adapter = new CleaningExpandableAdapter(getActivity(),groups,childMap);
		listView.setAdapter(adapter);
		return view;
	}

	
	
	
	
}
