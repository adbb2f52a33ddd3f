/*
 * Shows one device type's areas as a grid on the light page. Each area's selected mark mirrors
 * whether the state cache reports anything on for its floor and area. The fragment watches the
 * state cache only between onResume and onPause, and its observer moves to the UI thread to call
 * refreshAreas. Tapping an area opens its light detail page.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.AreaGridAdapter;
import cc.ralnero.ijia2.h.devices.StateCache;
import cc.ralnero.ijia2.model.AreaItem;

public class LightSubFragment extends DeviceTypeFragment implements AdapterView.OnItemClickListener {

	 private AreaGridAdapter adapter;
	 private SparseArray items;
	 private GridView gridView;

	 private LightSubFragmentObserver observer;
 
    /**
     * Re-reads the on state for every non-null area, then redraws the grid once. With no items
     * nothing happens, and before onCreateView the adapter is null, so only the items change.
     */
    final void refreshAreas() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                AreaItem item = (AreaItem) items.valueAt(i);
                if (item != null) {
                	item.setSelected(StateCache.getInstance().hasOn(item.getFloorId(), item.getAreaId()));
                }
            }

            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
 
    /**
     * Used when the system re-creates the fragment; it starts with no areas.
     */
    public LightSubFragment()
    {
        this(new SparseArray(), -1);
    }

    public LightSubFragment(SparseArray areaItems, int deviceType)
    {
        // The observer is created once here, so the same instance is added in onResume and removed
        // in onPause.
        observer = new LightSubFragmentObserver(this);
        items = areaItems;
        this.deviceType = deviceType;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.light_sub_fragment, container, false);
        this.gridView = (GridView) view.findViewById(R.id.gridView);
        if (this.items != null) {
            adapter = new AreaGridAdapter(this.getActivity(), this.items);
        }
        if (adapter != null) {
        	this.gridView.setAdapter(adapter);
            this.gridView.setOnItemClickListener(this);

        }
        return view;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if(parent == this.gridView) {
            // Grid positions index the sparse array in key order, so the position is turned into
            // its key before the lookup.
            int key = items.keyAt(position);
            AreaItem itm = (AreaItem)items.get(key);

            if (itm != null) {
                Intent intent = new Intent(getActivity(), LightDetailPage.class);
                intent.putExtra("EXTRA_AREA", itm);
                startActivity(intent);
            }
		}
	}

    @Override
    public void onPause() {
        super.onPause();
        StateCache.getInstance().deleteObserver(observer);
    }

    @Override
    public void onResume() {
        super.onResume();
        StateCache.getInstance().addObserver(observer);
    }
}
