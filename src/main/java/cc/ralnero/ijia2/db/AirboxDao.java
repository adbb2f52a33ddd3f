/*
 * Stores air box devices in the airbox table of the shared SQLite database and reads them back as
 * AirboxDevice objects, keyed by the device_id column. Writes build their row with toValues or
 * buildValues and then insert, update or delete it, and most of them end with
 * DatabaseHelper.notifyDbChanged. save and replace differ: save updates rows in place and inserts
 * only when none matched, while replace deletes by device id first and then inserts a fresh row.
 * Reads map columns by position, so the outCols order and the getter indexes must stay in step.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AirboxDao {
	@SuppressWarnings("unused")
	private static final String TAG = AirboxDao.class.getSimpleName();
	/**
	 * Database handle taken from DatabaseHelper when the instance is built; every method uses it
	 * directly.
	 */
	private SQLiteDatabase db;
	
	private AirboxDao(SQLiteDatabase db) {
		this.db = db;
	}
	
	/**
	 * Creates a new DAO on every call rather than caching one, wrapping the database that
	 * DatabaseHelper returns for the application context.
	 */
	public static AirboxDao getInstance() {
		return new AirboxDao(DatabaseHelper.getInstance(AppContext.getInstance()).getDatabase());
	}
	
	/**
	 * insertOrThrow throws on a failed insert instead of returning -1, so false here comes only
	 * from a non-positive row id; the notification is sent only on success.
	 */
	private boolean insertValues(ContentValues values) {
		if(db.insertOrThrow("airbox", null, values) > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		}
		return false;
	}
	
	/**
	 * Clears the whole table; the change notification is skipped when the table was already empty.
	 */
	private void deleteAll() {
		if(db.delete("airbox", null, null) > 0) {
			DatabaseHelper.notifyDbChanged();
		}
	}
	
	/**
	 * The device_type column gets device.getType(), which for an AirboxDevice is always 6.
	 */
	public ContentValues toValues(AirboxDevice device) {
		ContentValues values = new ContentValues();
		String name = device.getName();
		// A null name is replaced with a fixed default, so this path never writes a null name;
		// buildValues uses a different default text.
		if(name == null) {
			name = "空气魔方";
		}
		
		values.put("device_id", device.getDeviceId());
		values.put("name", name);
		values.put("device_type", device.getType());
		values.put("city", device.getCity());
		values.put("floor_id", device.getFloorId());
		values.put("room_id", device.getRoomId());
		values.put("detection_interval", device.getDetectionInterval());
		
		return values;
	}
	
	/**
	 * Builds the same seven columns as toValues from separate values, so replace can write a row
	 * from values it has already read out of the device.
	 */
	public ContentValues buildValues(String deviceId, String name, String city,
			int floorId, int roomId, int detectionInterval, int deviceType) {
		ContentValues values = new ContentValues();

		values.put("device_id", deviceId);
		if(name == null) {
			values.put("name", "未命名");
		}else{
			values.put("name", name);
		}
		values.put("city", city);
		values.put("floor_id", floorId);
		values.put("room_id", roomId);
		values.put("detection_interval", detectionInterval);
		values.put("device_type", deviceType);
		
		return values;
	}
	
	/**
	 * Returns null when no row matches; if several rows share the id, the one with the lowest _id
	 * wins because of the ascending order.
	 */
	public AirboxDevice find(String deviceId) {
        final String[] outCols = new String[] {
        		"device_id",
        		"name",
        		"city",
        		"floor_id",
        		"room_id",
        		"detection_interval",
        		"device_type"
        };
        String selection = "device_id=?";
        String[] selectionArgs = new String[] { deviceId };
        
        Cursor c = db.query("airbox", outCols, selection,
                selectionArgs, null, null, "_id ASC");
        try {
            if(!c.moveToFirst()) {
                return null;
            }
            // Indexes 0 to 6 follow the outCols order above.
            String devId = c.getString(0);
            String devName = c.getString(1);
            String devCity = c.getString(2);
            int floorId = c.getInt(3);
        	int roomId = c.getInt(4);
        	int detectionInterval = c.getInt(5);
        	int deviceType = c.getInt(6);
        	AirboxDevice airboxDevice = new AirboxDevice(
        			devId, devName, devCity, floorId, roomId, detectionInterval, deviceType);
        	
        	return airboxDevice;
        } finally {
            // The cursor is closed on every path, including the early null return.
            c.close();
        }
    }
	
	/**
	 * Each element is cast to AirboxDevice, so an element of another type throws
	 * ClassCastException after the table has been cleared and earlier rows inserted. A null list
	 * just empties the table.
	 */
	public void replaceAll(List list) {
		deleteAll();
		if(list != null) {
			Iterator it = list.iterator();
			while(it.hasNext()) {
				AirboxDevice airboxDevice = (AirboxDevice) it.next();
				ContentValues values = toValues(airboxDevice);
				// These inserts bypass insertValues, so there is no per-row notification; the
				// single notifyDbChanged below covers the whole batch.
				db.insertOrThrow("airbox", null, values);
			}
		}
		
		// Runs even when the list was null or empty, so the clear is always announced.
		DatabaseHelper.notifyDbChanged();
	}
	
	public ArrayList loadAll() {
        ArrayList list = new ArrayList();
        final String[] outCols = new String[] {
        		"device_id",
        		"name",
        		"city",
        		"floor_id",
        		"room_id",
        		"detection_interval",
        		"device_type"
        };
        Cursor c = db.query("airbox", outCols, null,
                null, null, null, "_id ASC");
        try {
            if (c.moveToFirst()) {
                do {
                	String devId = c.getString(0);
                	String devName = c.getString(1);
                	String devCity = c.getString(2);
                	int floorId = c.getInt(3);
                	int roomId = c.getInt(4);
                	int detectionInterval = c.getInt(5);
                	int deviceType = c.getInt(6);
                	AirboxDevice airboxDevice = new AirboxDevice(
                			devId, devName, devCity, floorId, roomId, detectionInterval, deviceType);
                    list.add(airboxDevice);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
		
		return list;
	}
	
	public void deleteByDeviceId(String deviceId) {
		final String whereClause = "device_id=?";
		final String[] whereArgs = new String[] {
				deviceId
		};
		if(db.delete("airbox", whereClause, whereArgs) > 0) {
			DatabaseHelper.notifyDbChanged();
		}
	}
	
    /**
     * Removes every row with this device id, then inserts one fresh row; the delete itself sends
     * no notification, only a successful insert does.
     */
    public boolean replace(AirboxDevice airboxDevice) {
		final String deviceId = airboxDevice.getDeviceId();
		final String name = airboxDevice.getName();
		final String city = airboxDevice.getCity();
		final int floorId = airboxDevice.getFloorId();
		final int roomId = airboxDevice.getRoomId();
		final int detectionInterval = airboxDevice.getDetectionInterval();
		final int deviceType = airboxDevice.getType();
		
		final String whereClause = "device_id=?";
		final String[] whereArgs = new String[] { deviceId };

		db.delete("airbox", whereClause, whereArgs);
		return insertValues(buildValues(
				deviceId, name, city, floorId, roomId, detectionInterval, deviceType));
    }
	
	/**
	 * When the update touches at least one row the method returns true without inserting; only
	 * when no row has this device_id is a new one added.
	 */
	public boolean save(AirboxDevice airboxDevice) {
		ContentValues values = toValues(airboxDevice);
		
		final String whereClause = "device_id=?";
		final String[] whereArgs = new String[] { airboxDevice.getDeviceId() };
		
		if(db.update("airbox", values, whereClause, whereArgs) > 0) {
            DatabaseHelper.notifyDbChanged();
            return true;
        }
		
		return insertValues(values);
	}
	
}
