/*
 * Singleton observable that turns per-device humidity and temperature readings into one averaged
 * HumTemp per floor and area. update passes the readings to rebuild, which finds each device key's
 * area through HomeCache, and notifies observers when rebuild accepts the input; getHumTemp then
 * reads the averaged value.
 */
package cc.ralnero.ijia2.h.devices;

import android.util.SparseArray;

import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.protocol.HumTemp;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ItemStore extends Observable {

	private final static String TAG = ItemStore.class.getSimpleName();
	
	private static ItemStore instance = null;

	private SparseArray items;

	private ItemStore() {
		items = new SparseArray();
	}

	public synchronized static ItemStore getInstance() {
		if (instance == null) {
			instance = new ItemStore();
		}
		return instance;
	}

	// Groups the readings by floor and area and stores one averaged value per area.
	private boolean rebuild(SparseArray all) {
		// Null or empty input keeps the previous averages and sends no notification.
		if (all == null || all.size() == 0) {
			return false;
		}
		SparseArray groups = new SparseArray();
		for (int i = 0; i < all.size(); i++) {
			int index = all.keyAt(i);
			HumTemp humtemp = (HumTemp) all.valueAt(i);
			AreaItem item = HomeCache.getInstance().getDeviceAddress(index);
			// Readings whose device key has no known area are dropped.
			if(item == null) {
				continue;
			}
			int floor = item.getFloorId();
			int area = item.getAreaId();
			if (groups.get(floor) == null) {
				groups.put(floor, new SparseArray());
			}
			if(((SparseArray) groups.get(floor)).get(area) == null) {
				((SparseArray) groups.get(floor)).put(area, new ArrayList<HumTemp>());
			}
			((List<HumTemp>) ((SparseArray) groups.get(floor)).get(area)).add(humtemp);
		}

		// Clearing comes after grouping, so if every reading was dropped the store ends empty yet
		// rebuild still returns true.
		if(items != null) {
			items.clear();
		}
		for(int i = 0; i < groups.size(); i++) {
			int floor = groups.keyAt(i);
			// This local items is one floor's area map and shadows the field that store writes to.
			// Example: keys 10 and 11 both in floor 1, area 2 form one two-reading list whose
			// average is stored at floor 1, area 2.
			SparseArray items = (SparseArray) groups.valueAt(i);
			for(int j = 0; j < items.size() ; j++) {
				int area = items.keyAt(j);
				List<HumTemp> list = (List<HumTemp>) items.valueAt(j);
				HumTemp avg = HumTemp.average(list);
				if(avg != null) {
					store(avg, floor, area);
				}
			}
		}
		
		return true;
	}

	private void store(HumTemp item, int floor, int area) {
		if (items != null) {
			if (items.get(floor) == null) {
				items.put(floor, new SparseArray());
			}
			((SparseArray) items.get(floor)).put(area, item);
		}
	}

	private void notifyChanged() {
		setChanged();
		notifyObservers();
	}

	public HumTemp getHumTemp(int floor, int area) {
		return items != null && items.get(floor) != null ? (HumTemp) ((SparseArray) items
				.get(floor)).get(area) : null;
	}
	
	public void update(SparseArray array) {
		if(rebuild(array)) {
			notifyChanged();
		}
	}

	@Override
	public void addObserver(Observer observer) {
		super.addObserver(observer);
		notifyChanged();
	}

}
