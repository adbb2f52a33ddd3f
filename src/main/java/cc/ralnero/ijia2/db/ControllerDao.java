/*
 * Keeps the controller table, one row per controller device holding its remote type, parent
 * device, area, order and variant, and turns rows back into Controller objects. Writes build a row
 * with buildValues or toValues, then either update-or-insert, delete-then-insert, or clear the
 * table and reload it. Most write paths call DatabaseHelper.notifyDbChanged after rows change.
 * Reads share one pattern: query, look up the area name through AreaDao, build a Controller, and
 * set its variant from user_rights. Some queries are limited to the current user, while others
 * match only by device or parent id.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.prefs.Preferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ControllerDao {
	// last remote type read by getRemoteType
	private int remoteType;
	private SQLiteDatabase db;

	private ControllerDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * A fresh DAO is returned on every call, so the remoteType cache is shared only by callers
	 * that keep one instance.
	 */
	public static ControllerDao getInstance() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(AppContext
				.getInstance());
		return new ControllerDao(dbHelper.getDatabase());
	}

	private boolean insert(ContentValues values) {
		// insertOrThrow throws SQLException on failure, so the notification follows a successful
		// insert.
		long r = db.insertOrThrow("controller", null, values);

		if (r > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		} else
			return false;
	}

	private void clearAll() {
		// With no where clause, rows of every user are removed; the notification fires only when
		// something was deleted.
		int r = db.delete("controller", null, null);

		if (r > 0)
			DatabaseHelper.notifyDbChanged();
	}

	public ContentValues toValues(Controller b) {
		ContentValues values = new ContentValues();

		String name = b.getName();
		// A null name is replaced with a fixed default, which differs from the default that
		// buildValues uses.
		if (name == null)
			name = "遥控器";

		values.put("device_id", b.getDeviceIdText());
		values.put("remote_type", b.getRemoteType());
		values.put("parent_device_type", b.getParentDeviceType());
		values.put("parent_device_id", b.getParentId());
		values.put("order_num", b.getOrderNum());
		// The variant is stored in the user_rights column and read back through setVariant by the
		// list methods.
		values.put("user_rights", b.getVariant());
		values.put("name", name);
		values.put("username", Preferences.getCurrentUser());
		values.put("floor_id", b.getFloorId());
		values.put("room_id", b.getRoomId());

		return values;
	}

	/**
	 * The parameters take area before floor and store them in room_id and floor_id; save and
	 * replace pass ai.getAreaId() before ai.getFloorId() to match.
	 */
	public ContentValues buildValues(String id, int rType, String parentId,
									 String name, int areaId, int floodId, int num, int parentDevType,
									 int userRight) {
		ContentValues values = new ContentValues();
		values.put("device_id", id);
		if (name == null) {
			values.put("name", "未命名");
		} else {
			values.put("name", name);
		}
		values.put("remote_type", rType);
		values.put("parent_device_id", parentId);
		values.put("user_rights", userRight);
		values.put("username", Preferences.getCurrentUser());
		values.put("floor_id", floodId);
		values.put("room_id", areaId);
		values.put("order_num", num);
		values.put("parent_device_type", parentDevType);

		return values;
	}

	/**
	 * Filters only by floor and room, so controllers of every user in that area are returned, in
	 * _id order.
	 */
	public List listByRoom(int roomId, int floorId) {
		ArrayList ds = new ArrayList();
		String columns[] = { "device_id",
				"remote_type", "parent_device_id",
				"name", "room_id",
				"floor_id", "order_num",
				"parent_device_type", "user_rights" };
		String selection = "floor_id=? and room_id=?";
		// Bind order follows the selection string: floorId first, then roomId.
		String[] selectionArgs = { String.valueOf(floorId), String.valueOf(roomId) };

		Cursor c = db.query("controller", columns, selection,
				selectionArgs, null, null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					String deviceId = c.getString(0);
					int rType = c.getInt(1);
					String parentId = c.getString(2);
					String name = c.getString(3);
					// Here room_id is index 4 and floor_id index 5, as in the columns array;
					// listAll lists them the other way round and reads its indices to match.
					int area = c.getInt(4);
					int floor = c.getInt(5);
					int num = c.getInt(6);
					int parentType = c.getInt(7);
					int variant = c.getInt(8);
					// One AreaDao lookup per row; when the area is unknown, the controller still
					// gets an AreaItem with a single-space name.
					AreaInfo ai = AreaDao.getInstance().getArea(area, floor);

					Controller temp = null;
					if (ai != null) {
						// The constant 8 is passed as shown by every read path in this class.
						temp = new Controller(deviceId, rType, parentId, name,
								(new AreaItem(area, ai.getName(), floor)), 8, num, parentType);
					} else {
						temp = new Controller(deviceId, rType, parentId, name,
								(new AreaItem(area, " ", floor)), 8, num, parentType);
					}
					temp.setVariant(variant);
					ds.add(temp);
				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return ds;
	}

	public void replaceAll(List deviceList) {
		// The table is emptied for all users first, and a null list just leaves it empty. Rows are
		// inserted directly, so one notification is sent at the end rather than one per row. If an
		// insert throws, the table stays partly reloaded and that final notification is skipped.
		clearAll();
		if (deviceList != null) {
			for (Iterator it = deviceList.iterator(); it.hasNext();) {
				Controller d = (Controller) it.next();

				ContentValues values = toValues(d);
				db.insertOrThrow("controller", null, values);
			}
		}
		
		DatabaseHelper.notifyDbChanged();
	}

	public ArrayList listAll() {
		ArrayList ds = new ArrayList();
		String columns[] = { "device_id",
				"remote_type", "parent_device_id",
				"name", "floor_id", "room_id",
				"order_num", "parent_device_type",
				"user_rights" };
		// Only the current user's controllers, oldest _id first.
		String selection = "username=?";
		String[] selectionArgs = { Preferences.getCurrentUser() };

		Cursor c = db.query("controller", columns, selection,
				selectionArgs, null, null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					String deviceId = c.getString(0);
					int rType = c.getInt(1);
					String parentId = c.getString(2);
					String name = c.getString(3);
					// This query places floor_id at index 4 and room_id at index 5.
					int floor = c.getInt(4);
					int area = c.getInt(5);
					int num = c.getInt(6);
					int parentType = c.getInt(7);
					int variant = c.getInt(8);
					AreaInfo ai = AreaDao.getInstance().getArea(area, floor);
					if (ai != null) {
						Controller temp = new Controller(deviceId, rType,
								parentId, name, (new AreaItem(area,
										ai.getName(), floor)), 8, num, parentType);
						temp.setVariant(variant);
						ds.add(temp);
					} else {
						Controller temp = new Controller(deviceId, rType,
								parentId, name, (new AreaItem(area, " ", floor)),
								8, num, parentType);
						temp.setVariant(variant);
						ds.add(temp);
					}
				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return ds;
	}

	public boolean replace(Controller b) {
		int remoteType = b.getRemoteType();
		String id = b.getDeviceIdText();
		String parenetId = b.getParentId();
		String name = b.getName();
		int num = b.getOrderNum();
		int parentType = b.getParentDeviceType();
		int variant = b.getVariant();

		String[] whereArgs = { id, Preferences.getCurrentUser() };
		// The existing row for this device and user is deleted without a notification; the insert
		// below sends it.
		db.delete("controller", "device_id=? and username=?", whereArgs);

		AreaItem ai = b.getArea();
		// A controller without an area is stored with room 0 and floor 0.
		return insert(ai == null
				? buildValues(id, remoteType, parenetId, name, 0, 0, num, parentType, variant)
				: buildValues(id, remoteType, parenetId, name, ai.getAreaId(), ai.getFloorId(), num,
						parentType, variant));
	}

	/**
	 * Lists the current user's controllers whose remote type is 6 or 7.
	 */
	public ArrayList listGateways() {
		ArrayList ds = new ArrayList();
		String columns[] = { "device_id",
				"remote_type", "parent_device_id",
				"name", "floor_id",
				"room_id", "order_num",
				"parent_device_type", "user_rights" };
		String selection = "username=?";
		String[] selectionArgs = { Preferences.getCurrentUser() };

		Cursor c = db.query("controller", columns, selection,
				selectionArgs, null, null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					String deviceId = c.getString(0);
					int rType = c.getInt(1);
					String parentId = c.getString(2);
					String name = c.getString(3);
					int floor = c.getInt(4);
					int area = c.getInt(5);
					int num = c.getInt(6);
					int parentType = c.getInt(7);
					int variant = c.getInt(8);
					// The area lookup runs for every row, including rows that the type check below
					// discards.
					AreaInfo ai = AreaDao.getInstance().getArea(area, floor);
					if (rType == 6
							|| rType == 7) {
						Controller temp = null;
						if (ai != null) {
							temp = new Controller(deviceId, rType,
									parentId, name, (new AreaItem(area,
											ai.getName(), floor)), 8, num,
									parentType);
							temp.setRoomId(area);
							temp.setFloorId(floor);
							
						} else {
							// Unlike the other readers, a missing area gives a null AreaItem here,
							// but the raw room and floor ids are still set on the controller.
							temp = new Controller(deviceId, rType,
									parentId, name, null, 8, num,
									parentType);
							temp.setRoomId(area);
							temp.setFloorId(floor);
						}
						temp.setVariant(variant);
						ds.add(temp);
					}
				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return ds;
	}
	
	/**
	 * Matches on parent id alone, across all users, and reads room_id and floor_id in the same
	 * order as listByRoom.
	 */
	public ArrayList listByParent(String parentDeviceId) {
		ArrayList ds = new ArrayList();
		String columns[] = { "device_id", 			// 0
				"remote_type", 				// 1
				"parent_device_id", 		// 2
				"name", 					// 3
				"room_id", 					// 4
				"floor_id", 				// 5
				"order_num",				// 6
				"parent_device_type",		// 7
				"user_rights" }; 			// 8
		
		String selection = "parent_device_id=?";
		String[] selectionArgs = { parentDeviceId };

		Cursor c = db.query("controller", columns, selection,
				selectionArgs, null, null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					String deviceId 	= c.getString(0);
					int rType 			= c.getInt(1);
					String parentId 	= c.getString(2);
					String name 		= c.getString(3);
					int area 			= c.getInt(4);
					int floor 			= c.getInt(5);
					int num 			= c.getInt(6);
					int parentType 		= c.getInt(7);
					int variant 		= c.getInt(8);
					
					AreaInfo ai = AreaDao.getInstance().getArea(area, floor);

					if(ai != null) {
						Controller temp = new Controller(deviceId, rType, parentId, name, 
								(new AreaItem(area, ai.getName(), floor)), 8, num, parentType);	
						temp.setVariant(variant);
						ds.add(temp);						
					} else {
						Controller temp = new Controller(deviceId, rType, parentId, name, 
								(new AreaItem(area, " ", floor)), 8, num, parentType);
						temp.setVariant(variant);
						ds.add(temp);
					}
				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return ds;
	}
	
	
	/**
	 * The same user-scoped query as listGateways, keeping only rows whose remote type is neither 6
	 * nor 7.
	 */
	public ArrayList listNonGateways() {
		ArrayList ds = new ArrayList();
		String columns[] = { "device_id", 
			"remote_type", 
			"parent_device_id",
			"name", 
			"floor_id", 
			"room_id", 
			"order_num",
			"parent_device_type",
			"user_rights" };
		String selection = "username=?";
		String[] selectionArgs = { Preferences.getCurrentUser() };

		Cursor c = db.query("controller", columns, selection,
				selectionArgs, null, null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					String deviceId = c.getString(0);
					int rType = c.getInt(1);
					String parentId = c.getString(2);
					String name = c.getString(3);
					int floor = c.getInt(4);
					int area = c.getInt(5);
					int num = c.getInt(6);
					int parentType = c.getInt(7);
					int variant = c.getInt(8);
					AreaInfo ai = AreaDao.getInstance().getArea(area, floor);					
					if (rType != 6
							&& rType != 7) {
						if(ai != null) {
							Controller temp = new Controller(deviceId, rType, parentId, name, 
								(new AreaItem(area, ai.getName(), floor)), 8, num, parentType);
							temp.setVariant(variant);
							ds.add(temp);
						} else {
							Controller temp = new Controller(deviceId, rType, parentId, name, 
								(new AreaItem(area, " ", floor)), 8, num, parentType);
							temp.setVariant(variant);
							ds.add(temp);
						}
					}
				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return ds;
	}

	/**
	 * The same parent-only query as listByParent, but a Controller is built for each row and kept
	 * only when its remote type is 3, 6 or 7.
	 */
	public ArrayList listChildrenByParent(String parentDeviceId) {
		ArrayList ds = new ArrayList();
		String columns[] = { "device_id",
				"remote_type", "parent_device_id",
				"name", "room_id",
				"floor_id", "order_num",
				"parent_device_type", "user_rights" };
		String selection = "parent_device_id=?";
		String[] selectionArgs = { parentDeviceId };

		Cursor c = db.query("controller", columns, selection,
				selectionArgs, null, null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					String deviceId = c.getString(0);
					int rType = c.getInt(1);
					String parentId = c.getString(2);
					String name = c.getString(3);
					int area = c.getInt(4);
					int floor = c.getInt(5);
					int num = c.getInt(6);
					int parentType = c.getInt(7);
					int variant = c.getInt(8);
					AreaInfo ai = AreaDao.getInstance().getArea(area, floor);

					Controller temp = null;
					if (ai != null) {
						temp = new Controller(deviceId, rType, parentId, name,
								(new AreaItem(area, ai.getName(), floor)), 8, num, parentType);
					} else {
						temp = new Controller(deviceId, rType, parentId, name,
								(new AreaItem(area, " ", floor)), 8, num, parentType);
					}
					temp.setVariant(variant);
					if (rType == 3 
							|| rType == 6
							|| rType == 7)
						ds.add(temp);
				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return ds;
	}

	/**
	 * Returns the lowest-_id row for this device id from any user, or null when there is none.
	 */
	public Controller findByDeviceId(String id) {
		Controller temp = null;
		String columns[] = { "device_id",
				"remote_type", "parent_device_id",
				"name", "room_id",
				"floor_id", "order_num",
				"parent_device_type", "user_rights" };
		String selection = "device_id=?";
		String[] selectionArgs = { id };

		Cursor c = db.query("controller", columns, selection,
				selectionArgs, null, null, "_id ASC");
		try {
			// Only the first row is read; later matches are ignored.
			if (c.moveToFirst()) {
				String deviceId = c.getString(0);
				int rType = c.getInt(1);
				String parentId = c.getString(2);
				String name = c.getString(3);
				int area = c.getInt(4);
				int floor = c.getInt(5);
				int num = c.getInt(6);
				int parentType = c.getInt(7);
				int variant = c.getInt(8);
				AreaInfo ai = AreaDao.getInstance().getArea(area, floor);

				if (ai != null) {
					temp = new Controller(deviceId, rType, parentId, name,
							(new AreaItem(area, ai.getName(), floor)), 8, num, parentType);
				} else {
					temp = new Controller(deviceId, rType, parentId, name,
							(new AreaItem(area, " ", floor)), 8, num, parentType);
				}
				temp.setVariant(variant);

			}

		} finally {
			c.close();
		}

		return temp;
	}

	/**
	 * Update-or-insert keyed on device id and current user; unlike replace, an existing row keeps
	 * its _id and so its place in the _id ordering.
	 */
	public boolean save(Controller b) {
		int remoteType = b.getRemoteType();
		String id = b.getDeviceIdText();
		String parenetId = b.getParentId();
		String name = b.getName();
		AreaItem ai = b.getArea();
		ContentValues values;
		int variant = b.getVariant();
		int num = b.getOrderNum();
		int parentType = b.getParentDeviceType();

		String[] whereArgs = { id, Preferences.getCurrentUser() };

		if (ai == null) {
			values = buildValues(id, remoteType, parenetId, name, 0, 0,
					num, parentType, variant);
		} else {

			values = buildValues(id, remoteType, parenetId, name,
					ai.getAreaId(), ai.getFloorId(), num, parentType, variant);
		}

		int r = db.update("controller", values, "device_id=? and username=?", whereArgs);

		// Zero updated rows means no row exists for this device and user, so the same values are
		// inserted; a failed insert throws rather than returning false.
		if (r > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		} else
			return insert(values);

	}

	/**
	 * Deletes every child controller of the parent for the current user; deleteChildrenByParent
	 * runs the same statement.
	 */
	public void deleteByParent(String parentId) {
		String[] whereArgs = { parentId, Preferences.getCurrentUser() };

		int r = db.delete("controller", "parent_device_id=? and username=?", whereArgs);

		if (r > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Scoped to the current user, unlike findByDeviceId and getRemoteType, which match the id
	 * across users.
	 */
	public void deleteByDeviceId(String deviceId) {
		String[] whereArgs = { deviceId, Preferences.getCurrentUser() };

		int r = db.delete("controller", "device_id=? and username=?", whereArgs);

		if (r > 0)
			DatabaseHelper.notifyDbChanged();
	}
	
	public void deleteChildrenByParent(String parentId) {
		String[] whereArgs = { parentId, Preferences.getCurrentUser() };

		int r = db.delete("controller", 
				"parent_device_id=? and username=?", whereArgs);

		if (r > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Returns the remote type stored for the given device id; when no row
	 * matches, the last value read by this instance is returned.
	 */
	public int getRemoteType(String parentId) {
		{
			String columns[] = { "remote_type" };
			String selection = "device_id=?";
			String[] selectionArgs = { parentId };

			Cursor c = db.query("controller", columns,
					selection, selectionArgs, null, null, null);
			try {

				if (c.moveToFirst()) {
					// Each matching row overwrites the field, so with one device id stored under
					// several users the result is whichever row the unordered query returns last.
					do {
						remoteType = c.getInt(0);

					} while (c.moveToNext());
				}
				// Returning inside try still runs the finally block, so the cursor is closed
				// before the value reaches the caller.
				return remoteType;

			} finally {
				c.close();
			}

		}
	}
}
