/*
 * Singleton observable keeping CommandType switch states in the same floor, area, key layout as
 * DeviceCache; each parsed packet replaces the whole map and notifies observers, and hasOn tells
 * whether any switch in an area is on.
 */
package cc.ralnero.ijia2.h.devices;

import android.util.SparseArray;

import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.protocol.ProtocolException2;

public class StateCache extends DataObservable {

	private final static String TAG = StateCache.class.getSimpleName();

	private static StateCache instance = null;
	private SparseArray groups;

	private StateCache() {
		super();
		groups = new SparseArray();
	}

	public synchronized static StateCache getInstance() {
		if (instance == null) {
			instance = new StateCache();
		}
		return instance;
	}

	public SparseArray getGroup(int floorId, int areaId) {
		if (groups.get(floorId) != null) {
			return (SparseArray) ((SparseArray) groups.get(floorId)).get(areaId);
		}
		return null;
	}

	public CommandType getItem(int floorId, int areaId, int key) {
		if (getGroup(floorId, areaId) != null) {
			return (CommandType) getGroup(floorId, areaId).get(key);
		}
		return null;
	}

	/**
	 * Returns false for an unknown floor or area, otherwise true as soon as one state in the area
	 * equals CommandType.ON.
	 */
	public boolean hasOn(int floorId, int areaId) {
		SparseArray array = getGroup(floorId, areaId);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				CommandType state = (CommandType) array.valueAt(i);
				if (state == CommandType.ON) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected boolean shouldNotify(Packet response) {
		// A ProtocolException2 or null result leaves the old map in place without notifying.
		try {
			SparseArray states = response.getSwitchStates();
			if (states != null) {
				groups = states;
				return true;
			}
		} catch (ProtocolException2 ignored) {
		}

		return false;
	}

}
