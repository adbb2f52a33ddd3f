/*
 * Singleton observable holding switch states as nested SparseArrays keyed by floor, then area,
 * then key, ending in CommandType values. Each update whose packet parses replaces the whole map
 * and notifies observers; lookups return null when the floor or area is absent.
 */
package cc.ralnero.ijia2.h.devices;

import android.util.SparseArray;

import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.protocol.ProtocolException2;

public class DeviceCache extends DataObservable {

	private final static String TAG = DeviceCache.class.getSimpleName();

	private static DeviceCache instance = null;
	private SparseArray groups;

	private DeviceCache(){
		super();
		groups = new SparseArray();
	}
	
	public synchronized static DeviceCache getInstance() {
		if (instance == null) {
			instance = new DeviceCache();
		}
		return instance;
	}

	public SparseArray getGroup(int floorId, int areaId) {
		if(groups.get(floorId) != null) {
			return (SparseArray) ((SparseArray) groups.get(floorId)).get(areaId);
		}
		return null;
	}

	public CommandType getItem(int floorId, int areaId, int key) {
		if(getGroup(floorId, areaId) != null) {
			return (CommandType) getGroup(floorId, areaId).get(key);
		}
		return null;
	}

	@Override
	protected boolean shouldNotify(Packet response) {
		// If parsing throws ProtocolException2 or yields null, the previous map is kept and no
		// notification is sent.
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
