/*
 * Persists smart-socket device records in the "socket" table and rebuilds Device objects from it.
 * Writes take one of three paths: update-then-insert, delete-then-insert, or
 * clear-then-bulk-insert. Each path first turns a Device into ContentValues and calls
 * DatabaseHelper.notifyDbChanged after a change. Reads try the seven-column layout first and, if
 * SQLite rejects that query, retry with the four core columns. The Device constructor used then
 * matches the columns actually fetched.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import cc.ralnero.smarthome.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SocketDao {
	
	private static final String TAG = SocketDao.class.getSimpleName();
	
	/**
	 * Handle taken from DatabaseHelper at construction; every read and write in this class goes
	 * through it.
	 */
	private SQLiteDatabase database;
	
	private SocketDao(SQLiteDatabase database) {
		this.database = database;
	}
	
	/**
	 * Builds a new DAO on every call; the instances differ but all wrap whatever database
	 * DatabaseHelper returns for the application context.
	 */
	public static SocketDao getInstance() {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getInstance());
		SQLiteDatabase database = helper.getDatabase();
		return new SocketDao(database);
	}
	
	/**
	 * insertOrThrow raises an exception on failure instead of returning -1, so false comes back
	 * only for a non-positive row id. Listeners are notified only after a successful insert.
	 */
	private boolean insertRow(ContentValues socketInfo) {
		if (database.insertOrThrow("socket", null, socketInfo) > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		}
		return false;
	}

	/**
	 * Deletes every row and notifies only when something was actually removed; replaceAll notifies
	 * again afterwards regardless.
	 */
	private void clearAll() {
		int count = database.delete("socket", null, null);
		if (count > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Copies each field out of the Device and delegates to updateOrInsert, which notifies on
	 * success itself; the notify after it then fires once more unconditionally.
	 */
	public void saveSocket(Device d) {
		String device_id = d.getDeviceId();
		String name = d.getName();
		String gateway_id = d.getGatewayId();
    	int floor_id = d.getFloorId();
    	int room_id = d.getRoomId();
	    int device_type = d.getDeviceType() ;
		int numb = d.getNumb();
    	
    	updateOrInsert(device_id, name, floor_id, room_id, device_type, gateway_id, numb);
    	
    	DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Deletes rows whose device_id matches; notifies only if at least one row went away, so an
	 * unknown id changes nothing and stays silent.
	 */
	public void removeByDeviceId(String device_id) {
		int count = database.delete("socket", "device_id=?",
				new String[] { device_id });
		if (count > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Empties the table, then inserts one row per list item, so the table ends up mirroring the
	 * list; a null list leaves it empty. Items are cast to Device, so any other element type
	 * throws ClassCastException. No transaction surrounds the loop: a throwing insert leaves the
	 * table cleared with only the rows inserted before it.
	 */
	public void replaceAll(List socketList) {
		clearAll();
		if (socketList != null) {
			for (final Object socketListItem : socketList) {
				final Device socket = (Device) socketListItem;
				final ContentValues values = toValues(socket);
				database.insertOrThrow("socket", null, values);
			}
		}
		DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Upsert keyed on device_id: tries an UPDATE of all seven columns and falls back to insertRow
	 * when no row matched. Example: a stored device_id gives count 1 and returns true without
	 * inserting; a new id gives count 0 and inserts. The name is stored as given, null included.
	 */
	public boolean updateOrInsert(String device_id, String name, int floor_id,
    		int room_id, int device_type, String gateway_id , int numb) {
		ContentValues socketInfo = new ContentValues();
		socketInfo.put("device_id", device_id);
		socketInfo.put("name", name);
		socketInfo.put("floor_id", floor_id);
		socketInfo.put("room_id", room_id);
		socketInfo.put("device_type",  device_type);
		socketInfo.put("gateway_id",  gateway_id);
		socketInfo.put("numb", numb);

		int count = database.update("socket", socketInfo, "device_id=?",
				new String[] { device_id });
		if (count > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		} else {
			return insertRow(socketInfo);
		}
	}
	
	/**
	 * Builds the seven-column values without touching the database; a null name becomes a fixed
	 * placeholder string, which updateOrInsert does not do.
	 */
	public ContentValues buildValues(String device_id, String name, int floor_id,
    		int room_id , int device_type, String gateway_id , int numb) {

		ContentValues socketInfo = new ContentValues();
		socketInfo.put("device_id", device_id);
		if (name == null) {
			socketInfo.put("name", "未命名");
		} else {
			socketInfo.put("name", name);
		}
		socketInfo.put("device_type",  device_type);
		socketInfo.put("floor_id", floor_id);
		socketInfo.put("room_id", room_id);
		socketInfo.put("gateway_id",  gateway_id);
		socketInfo.put("numb", numb);
		
		return socketInfo;
    }
    
    /**
     * Returns the first row for device_id in _id order, or null when none matches. If the
     * seven-column query throws SQLiteException, the same lookup is repeated with only the four
     * core columns. len records how many columns were fetched.
     */
    public Device findByDeviceId(String device_id) {
    	Device s = null;
		Cursor c;
		String[] columns;
		int len;
		try {
			columns = new String[] { "device_id", "name", "floor_id",
					"room_id" , "device_type", "gateway_id", "numb" };
			c = database.query("socket", columns, "device_id=?",
					new String[] { device_id }, null, null, "_id ASC");
			len = columns.length;
		} catch (SQLiteException exception) {
			columns = new String[] { "device_id", "name", "floor_id",
					"room_id" };
			c = database.query("socket", columns, "device_id=?",
					new String[] { device_id }, null, null, "_id ASC");
			len = columns.length;
		}
		// The cursor is closed in finally even if building the Device throws.
		try {
			if (c.moveToFirst()) {
				String deviceId = c.getString(0);
				String name = c.getString(1);
				int floorId = c.getInt(2);
				int roomId = c.getInt(3);
				// len is 7 or 4 depending on which query succeeded; with 4, device type, gateway
				// and numb are left to the four-argument constructor.
				if (len == 5) {
					int deviceType = c.getInt(4);
					s = new Device(deviceId, name, floorId,
							roomId ,deviceType);
				} else if (len == 7) {
					int deviceType = c.getInt(4);
					String gatewayId = c.getString(5);
					int numb = c.getInt(6);
					s = new Device(deviceId, name, floorId,
							roomId, deviceType, gatewayId, numb);
				} else {
					s = new Device(deviceId, name, floorId, roomId);
				}	
			}
		} finally {
			c.close();
		}
		return s;
    }
    
	/**
	 * Same column fallback as findByDeviceId, but over every row in ascending _id order; an empty
	 * table yields an empty list, never null.
	 */
	public ArrayList getAll(){
		ArrayList socketList = new ArrayList();
		Cursor c;
		String[] columns;
		int len;
		try {
			columns = new String[] { "device_id", "name", "floor_id",
					"room_id" , "device_type", "gateway_id", "numb" };
			c = database.query("socket", columns, null, null, null,
					null, "_id ASC");
			len = columns.length;
		} catch (SQLiteException exception) {
			columns = new String[] { "device_id", "name", "floor_id",
					"room_id" };
			c = database.query("socket", columns, null, null, null,
					null, "_id ASC");
			len =  columns.length;
		}
		try {
			if (c.moveToFirst()) {
				do {
					String deviceId = c.getString(0);
					String name = c.getString(1);
					int floorId = c.getInt(2);
					int roomId = c.getInt(3);
					Device s = null;
					if (len == 5) {
						int deviceType = c.getInt(4);
						s = new Device(deviceId, name, floorId,
								roomId ,deviceType);
					} else if (len == 7) {
						int deviceType = c.getInt(4);
						String gatewayId = c.getString(5);
						int numb = c.getInt(6);
						s = new Device(deviceId, name, floorId,
								roomId, deviceType, gatewayId, numb);
					} else {
						s = new Device(deviceId, name, floorId, roomId);
					}
					
					socketList.add(s);
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return socketList;
	}
	
	/**
	 * Deletes any row for this device_id and inserts fresh values, so the stored row gets a new
	 * _id and a null name becomes buildValues' placeholder. Returns insertRow's result.
	 */
	public boolean replaceSocket(Device socket) {
		String device_id = socket.getDeviceId();
		String name = socket.getName();
		String gateway_id = socket.getGatewayId();
    	int floor_id = socket.getFloorId();
    	int room_id = socket.getRoomId();
	    int device_type = socket.getDeviceType() ;
		int numb = socket.getNumb();
    	
    	database.delete("socket", "device_id=?",
				new String[] { device_id });
    	
    	ContentValues values = buildValues(device_id, name, floor_id, room_id, device_type,
    			gateway_id, numb);
    	return insertRow(values);
	}
	
	/**
	 * Converts a Device into the seven column values used by replaceAll. A null name is replaced
	 * by a different fixed default than the one buildValues uses.
	 */
	public ContentValues toValues(Device socket){
		String name = socket.getName();
		if (name == null){
			name = "插座";
		}
		ContentValues values = new ContentValues();
		values.put("device_id", socket.getDeviceId());
		values.put("name", name);
		values.put("floor_id", socket.getFloorId());
		values.put("room_id", socket.getRoomId());
		values.put("gateway_id", socket.getGatewayId());	
		values.put("device_type", socket.getDeviceType());		
		values.put("numb", socket.getNumb());	
		return values;
	}
	
	/**
	 * Reads every row like getAll but keeps only rows whose device_type is in a fixed set of
	 * codes. After the four-column fallback, deviceType stays 0, so no row passes the filter and
	 * the list comes back empty.
	 */
	public ArrayList getTypedSockets(){
		ArrayList socketList = new ArrayList();
		Cursor c;
		String[] columns;
		int len;
		try {
			columns = new String[] { "device_id", "name", "floor_id",
					"room_id" , "device_type" , "gateway_id", "numb"};
			c = database.query("socket", columns, null, null, null,
					null, "_id ASC");
			len = columns.length;
		} catch (SQLiteException exception) {
			columns = new String[] { "device_id", "name", "floor_id",
					"room_id" };
			c = database.query("socket", columns, null, null, null,
					null, "_id ASC");
			len =  columns.length;
		}
		try {
			if (c.moveToFirst()) {
				do {
					String deviceId = c.getString(0);
					String name = c.getString(1);
					int floorId = c.getInt(2);
					int roomId = c.getInt(3);
					Device s = null;
					int deviceType = 0;
					if (len == 5) {
						deviceType = c.getInt(4);
						s = new Device(deviceId, name, floorId,
								roomId ,deviceType);
					} else if (len == 7) {
						deviceType = c.getInt(4);
						String gatewayId = c.getString(5);
						int numb = c.getInt(6);
						s = new Device(deviceId, name, floorId,
								roomId, deviceType, gatewayId, numb);
					} else {
						s = new Device(deviceId, name, floorId, roomId);
					}
					// keep only rows of these device types
					if (deviceType == 5 || deviceType == 14
							|| deviceType == 15
							|| deviceType == 18
							|| deviceType == 19
							|| deviceType == 22
							|| deviceType == 23
							|| deviceType == 26
							|| deviceType == 27){
						socketList.add(s);
					}
					
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}
		return socketList;
	}
	
}
