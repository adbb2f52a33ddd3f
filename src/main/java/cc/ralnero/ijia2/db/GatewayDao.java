/*
 * Reads and writes gateway rows through the database of the current DatabaseHelper instance,
 * converting them to and from GatewayItem objects. Writes that change rows send the change
 * broadcast. upsert updates by the id column and inserts when nothing matched, while replaceAll
 * empties the table before inserting the new list.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GatewayDao {

	private static final String tag = GatewayDao.class.getSimpleName();
	private SQLiteDatabase db;

	private GatewayDao(SQLiteDatabase database) {
		db = database;
	}

	/**
	 * Makes a new DAO on each call, wrapping whichever database the helper holds at that moment.
	 */
	public static GatewayDao getInstance() {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext
				.getInstance());
		SQLiteDatabase database = helper.getDatabase();
		return new GatewayDao(database);
	}

	/**
	 * Writes only id, name, floor_id and room_id, so switch_type stays null in rows inserted here.
	 */
	private static ContentValues buildValues(String id,
			String name, int floor_id, int room_id) {
		ContentValues result = new ContentValues();
		result.put("id", id);
		result.put("name", name);
		result.put("floor_id", floor_id);
		result.put("room_id", room_id);
		return result;
	}

	private boolean insert(ContentValues values) {
		// insertOrThrow throws on a failed insert instead of returning -1, so false comes back
		// only for a non-positive row id.
		long id = db.insertOrThrow("gateway", null, values);

		if (id > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		}
		return false;
	}

	private ContentValues toValues(GatewayItem item) {
		return buildValues(item.getId(), item.getName(), item
				.getFloorId(), item.getRoomId());
	}

	private void clearAll() {
		int delete = db.delete("gateway", null, null);
		if (delete > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Every element must be an GatewayItem, or the cast throws ClassCastException. There is no
	 * transaction: if an insert throws, the old rows are already gone and only the earlier items
	 * are stored.
	 */
	public void replaceAll(List rooms) {
		// rooms must not be null, because iterator() is called on it after the table has already
		// been cleared.
		clearAll();
		Iterator iterator = rooms.iterator();
		while (iterator.hasNext()) {
			GatewayItem item = (GatewayItem) iterator.next();
			ContentValues values = toValues(item);
			db.insertOrThrow("gateway", null, values);
		}
		// Sent even for an empty list. clearAll may already have sent one, so receivers can get
		// two broadcasts.
		DatabaseHelper.notifyDbChanged();
	}

	public boolean save(GatewayItem item) {
		return upsert(item.getId(), item.getName(), item
				.getFloorId(), item.getRoomId());
	}

	public boolean upsert(String id, String name, int floor_id,
			int room_id) {
		// 先尝试更新，没有匹配的行时再插入
		boolean result = false;
		ContentValues values = new ContentValues();
		// Null names are stored as a fixed placeholder on this path only; replaceAll stores a null
		// name as null.
		String rmName = name == null ? "未命名" : name;
		values.put("id", id);
		values.put("name", rmName);
		values.put("floor_id", floor_id);
		values.put("room_id", room_id);

		String whereClause = "id=?";
		String[] whereArgs = { id };
		// Updates every row whose id matches, and inserts only when none matched, such as for a
		// new gateway id.
		int affected = db.update("gateway", values, whereClause, whereArgs);
		if (affected > 0) {
			DatabaseHelper.notifyDbChanged();
			result = true;
		} else
			result = insert(values);
		return result;
	}

	public ArrayList queryAll() {
		ArrayList result = new ArrayList();
		String[] columns = {"id",
                "name", "floor_id", "room_id"};
		// Rows come back in insertion order by _id; an empty table gives an empty list.
		Cursor cursor = db.query("gateway", columns, null, null, null, null, "_id ASC");
		try {
			if (cursor.moveToFirst()) {
				do {
                    String id = cursor.getString(0);
					String name = cursor.getString(1);
					int floor_id = cursor.getInt(2);
					int room_id = cursor.getInt(3);

					GatewayItem item = new GatewayItem(id, name, floor_id, room_id);
					result.add(item);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return result;
	}

}
