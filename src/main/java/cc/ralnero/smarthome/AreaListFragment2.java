/*
 * Shows the areas of one floor as a grid and lets a user open, edit or delete an area. Items
 * arrive as a SparseArray of AreaItem, and a grid position is turned into its key with keyAt.
 * While the fragment is resumed, an AreaListObserver listens to ItemStore, and each change calls
 * refresh. That copies fresh humidity and temperature readings into the items and then redraws the
 * grid on the UI thread. A long click stores the position and opens an options dialog, and this
 * fragment handles that dialog's buttons in onClick.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.AreaListAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.ItemStore;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

public class AreaListFragment2 extends DeviceTypeFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, DialogInterface.OnClickListener {

	public AreaListFragment2() {

	}

	/**
	 * The mode value 1 blocks deletion in onClick; deviceType serves as the floor key for the
	 * sensor lookups in refresh.
	 */
	public AreaListFragment2(SparseArray item, int type, int mode) {

		items = item;
		deviceType = type;
		this.mode = mode;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only deviceType is saved, under "floor". Items and mode are not saved, so a fragment
		// rebuilt through the no-argument constructor has null items and shows no adapter.
		outState.putInt("floor", deviceType);
		super.onSaveInstanceState(outState);
	}

	private int selectedPosition;

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (items == null) {
			return false;
		}
		// Storing selectedPosition after show() still works, because the dialog's button callbacks
		// only run after this method has returned.
		showOptionsDialog();
		selectedPosition = arg2;
		return true;
	}

	public void showOptionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.autoconnect_areaCZ);
		// Only a home permission value of 1 gets the dialog; any other value gets a no-permission
		// toast and no dialog at all.
		if (AppContext.getInstance().getCurrentHome().getPermissions() != 1) {
			TipToaster.showMessage(getActivity(), "您不是管理员，没有权限");
		} else {
			builder.setPositiveButton("创建快捷方式", this);
			builder.setNegativeButton("删除", this);
			builder.setNeutralButton("修改", this);
			builder.create().show();
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Assumes items is non-null and selectedPosition is still a valid index; keyAt turns the
		// grid position into the SparseArray key.
		AreaItem item = (AreaItem) items.get(items.keyAt(selectedPosition));
		switch (which) {
		case DialogInterface.BUTTON_NEGATIVE:
			if (mode == 1) {
				TipToaster.showTip(activity.getBaseContext(), R.string.area_delete_cuowu2);
			} else {
				// The remote delete and the success tip happen only when removeArea returns true;
				// otherwise the failure tip is shown and nothing is sent.
				if (removeArea(item)) {
					RemoteCommands.deleteArea(item.getAreaId(), item.getFloorId());
					TipToaster.showTip(activity.getBaseContext(), R.string.socket_delete_success);
				} else {
					TipToaster.showTip(activity.getBaseContext(), R.string.area_delete_cuowu);
				}
			}

			break;
		case DialogInterface.BUTTON_POSITIVE:
			// The shortcut button only shows a tip and creates nothing.
			TipToaster.showTip(activity.getBaseContext(), R.string.airbox_kaifa);
			break;
		case DialogInterface.BUTTON_NEUTRAL:
			if (items != null && item != null) {
				Intent intent = new Intent(getActivity(), AreaConfigPage.class);
				intent.setAction(AreaConfigPage.ACTION_MODIFY_AREA);
				intent.putExtra(AreaConfigPage.EXTRA_ROOM_ID, item.getAreaId());
				intent.putExtra(AreaConfigPage.EXTRA_FLOOR_ID, item.getFloorId());
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns whatever HomeCache.addAddressIfAbsent reports for this floor and area pair; onClick
	 * treats true as permission to delete.
	 */
	private boolean removeArea(AreaItem item) {
		return HomeCache.addAddressIfAbsent(item.getFloorId(), item.getAreaId());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		if (items != null) {
			// Same position-to-key mapping as the long click; a null item opens nothing.
			AreaItem item = (AreaItem) items.get(items.keyAt(arg2));
			if (item != null) {
				Intent intent = new Intent(getActivity(), AreaDetailPage.class);
				intent.putExtra(AreaDetailPage.roomIdExtraKey, item.getAreaId());
				intent.putExtra(AreaDetailPage.floorIdExtraKey, item.getFloorId());
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering here and deregistering in onPause means refresh runs only while the fragment
		// is resumed.
		ItemStore.getInstance().addObserver(observer);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.area_sub_fragment, container, false);
		if (savedInstanceState != null) {
			// Restores the floor written by onSaveInstanceState.
			deviceType = savedInstanceState.getInt("floor");
		}
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		// With no items the grid gets no adapter, but both click listeners are still attached;
		// their handlers check items for null.
		if (items != null) {
			adapter = new AreaListAdapter(getActivity(), items);
		}

		if (adapter != null) {
			gridView.setAdapter(adapter);

		}
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		this.activity = activity;
	}

	AreaListAdapter adapter;
	private SparseArray items;
	private Activity activity;
	private int mode;
	/**
	 * One observer per fragment, so the same object can be added and later removed from ItemStore.
	 */
	private AreaListObserver observer = new AreaListObserver(this);

	@Override
	public void onPause() {
		super.onPause();
		ItemStore.getInstance().deleteObserver(observer);
	}

	/**
	 * Each item's reading is replaced by ItemStore's value for this floor and the item's key, for
	 * example getHumTemp(deviceType, 3) for key 3. Because the observer can call this from another
	 * thread, the redraw is handed to the UI thread instead of being done here.
	 */
	final void refresh() {

		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				int key = items.keyAt(i);
				AreaItem item = (AreaItem) items.valueAt(i);

				item.setSensorReading(ItemStore.getInstance().getHumTemp(deviceType, key));
			}
		}
		getActivity().runOnUiThread(new AreaAdapterRefreshRunnable(this));
	}

}
