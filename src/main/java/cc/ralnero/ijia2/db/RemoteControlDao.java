/*
 * Saves learned remote keys, keyed by device id and key name, and lists them in insertion order.
 * save updates the code of the matching row, or inserts when none matched, and both outcomes send
 * the change broadcast.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;

import java.util.ArrayList;

public class RemoteControlDao {

	private static final String tag = RemoteControlDao.class.getSimpleName();
	private SQLiteDatabase db;

	private RemoteControlDao(SQLiteDatabase database) {
		db = database;
	}

	public static RemoteControlDao getInstance() {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext
				.getInstance());
		SQLiteDatabase database = helper.getDatabase();
		return new RemoteControlDao(database);
	}

	private boolean insert(ContentValues values) {
		long id = db.insertOrThrow("remote_control", null, values);
		if (id > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		}
		return false;
	}


	/**
	 * key_name goes to the name column and code to the code column.
	 */
	public ContentValues toValues(String deviceId, String key_name, int code) {
		ContentValues values = new ContentValues();
		values.put("device_id", deviceId);
		values.put("name", key_name);
		values.put("code", code);
		return values;
	}

	public boolean save(LearnedKey key) {
		boolean result = false;
		ContentValues values = toValues(key.getDeviceId(), key.getName(), key.getCode());

        // Because matching is on device and name, re-learning a key under the same name replaces
        // its code instead of adding a second row.
        String WhereCondition = "device_id=? and name=?";
        String[] whereArgs = { key.getDeviceId(), key.getName() };
        int affected = db.update("remote_control", values, WhereCondition, whereArgs);
        if (affected > 0) {
            DatabaseHelper.notifyDbChanged();
            result = true;
        }
        else {
            result = insert(values);
        }
		return result;
	}


	public ArrayList queryAll() {
		ArrayList result = new ArrayList();
		String[] columns = {"device_id", "name", "code" };
		// Ordered by _id, which is insertion order; an empty table gives an empty list.
		Cursor cursor = db.query("remote_control", columns, null, null, null,
				null, "_id ASC");
		try {
			if (cursor.moveToFirst()) {
				do {
					String deviceId = cursor.getString(0);
					String name = cursor.getString(1);
					int code = cursor.getInt(2);

					LearnedKey item = new LearnedKey(deviceId, name, code);
					result.add(item);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return result;
	}

}
