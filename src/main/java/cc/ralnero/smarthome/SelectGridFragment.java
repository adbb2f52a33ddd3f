/*
 * Shows a grid of areas for one device type and passes the tapped area to the host activity. The
 * host must implement ItemPickListener, and onAttach stores it as listener. Each grid click maps
 * the position to a SparseArray key and calls onItemPicked.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.AreaAdapter;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.util.LogUtil;

public class SelectGridFragment extends DeviceTypeFragment implements AdapterView.OnItemClickListener {
	
	private ItemPickListener listener;

	private SparseArray items;
	private String title;
	
	public SelectGridFragment(){
		// The no-argument form uses an empty array and type -1, so the grid exists but has no
		// items.
		this(new SparseArray(), -1);
	}
	
	public SelectGridFragment(SparseArray item, int type){
		items = item;
		deviceType = type;
	}
	
	public SelectGridFragment(SparseArray item, int type, String title){
		items = item;
		deviceType = type;
		this.title = title;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // A host that does not implement ItemPickListener fails here with a ClassCastException
	    // that has an empty message.
	    try {
	        listener = (ItemPickListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException("");
	    }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.light_sub_fragment, container, false);
		GridView gridView = (GridView) rootView.findViewById(R.id.gridView);

		// The click listener is attached only along with an adapter.
		if (items != null) {
			AreaAdapter adapter = new AreaAdapter(getActivity(), items, title);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(this);
		}
		
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Grid positions map to keys through keyAt; an area with a null value is ignored.
		AreaItem item = (AreaItem) items.get(items.keyAt(arg2));
		if(item != null){
			LogUtil.log("", "");
			listener.onItemPicked(item);
		}
		
	}
}
