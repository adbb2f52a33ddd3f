/*
 * Shows the curtains of one device type as an expandable list and keeps it current while visible.
 * onCreateView fills the adapter from HomeCache and creates a DeviceStatusObserver. onResume
 * registers that observer with DeviceCache and onPause removes it, so status changes arrive only
 * while the fragment is resumed. The observer rewrites states inside deviceGroups, then calls
 * refreshUi to redraw the list on the UI thread.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.CurtainExpandableAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.DeviceCache;

public class CurtainSubFragment extends DeviceTypeFragment {
    CurtainExpandableAdapter adapter;
    SparseArray deviceGroups;
    private DeviceStatusObserver observer;

    public CurtainSubFragment() {
        this(-1);
    }

    public CurtainSubFragment(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Posts the redraw with runOnUiThread so notifyDataSetChanged runs on the UI thread, whatever
     * thread the observer was notified on.
     */
    final void refreshUi() {
        getActivity().runOnUiThread(new RefreshRunnable(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.curtain_sub_fragment, container, false);
        ExpandableListView elv = (ExpandableListView) view.findViewById(R.id.deviceExpList);
        SparseArray curtainGroups = HomeCache.getInstance().getCurtainsByAddress(this.deviceType);
        // A re-created fragment has deviceType -1, which has no curtains.
        if (curtainGroups == null) {
            curtainGroups = new SparseArray();
        }
        // This same SparseArray is later walked by the observer, which updates its curtain items
        // in place.
        this.deviceGroups = HomeCache.getInstance().groupCurtainsByAddress(this.deviceType);
        this.adapter = new CurtainExpandableAdapter(getActivity(), curtainGroups, this.deviceGroups);
        elv.setAdapter(this.adapter);
        // Every group starts expanded.
        for (int i = 0; i < this.adapter.getGroupCount(); i++) {
            elv.expandGroup(i);
        }
        this.observer = new DeviceStatusObserver(this);
        return view;
    }

    public void onPause() {
        super.onPause();
        DeviceCache.getInstance().deleteObserver(this.observer);
    }

    public void onResume() {
        super.onResume();
        DeviceCache.getInstance().addObserver(this.observer);
    }
}
