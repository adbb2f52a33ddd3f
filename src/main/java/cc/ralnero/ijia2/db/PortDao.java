/*
 * Persists switch ports keyed by switch_device_id plus port_id, converting between rows and
 * PortDevice objects. Single writes (upsert and the deletes) broadcast only when rows changed.
 * saveAll applies a batch of removals and upserts, and replaceAll clears the table and reinserts
 * the list; both send a final broadcast. queryAll and queryPort build PortDevice objects from the
 * rows.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PortDao {

	private static final String tag = PortDao.class.getSimpleName();
	private SQLiteDatabase db;

	private PortDao(SQLiteDatabase database) {
		db = database;
	}

	public static PortDao getInstance() {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext
				.getInstance());
		SQLiteDatabase database = helper.getDatabase();
		return new PortDao(database);
	}

	private boolean insert(ContentValues values) {
		long id = db.insertOrThrow("port", null, values);
		if (id > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		}
		return false;
	}

	private void clearAll() {
		int delete = db.delete("port", null, null);
		if (delete > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Used by replaceAll. A null port name becomes a fixed prefix followed by the port number, so
	 * port 3 gives the prefix plus "3". saveAll uses a different fixed placeholder instead.
	 */
	public ContentValues toValues(PortDevice po) {
		ContentValues values = new ContentValues();
		String portName = po.getPortName();
		portName = portName == null ? "端口" + Integer.toString(po.getPortId()) : portName;
		values.put("port_id", po.getPortId());
		values.put("port_name", portName);
		values.put("switch_device_id", po.getSwitchDeviceId());
		values.put("room_id", po.getRoomId());
		values.put("device_id", po.getDeviceId());
		return values;
	}

	public PortDevice queryPort(final String swID, final String devID) {
		PortDevice result = null;

		String[] columns = { "port_id", "port_name", "switch_device_id",
				"room_id", "device_id" };

		// device_id is an INTEGER column, and SQLite applies that affinity to the bound text, so a
		// string such as "5" matches a stored 5.
		String whereClause = "switch_device_id = ? and device_id = ?";
		String[] whereArgs = { swID, devID };

		Cursor cursor = db.query("port", columns, whereClause, whereArgs, null,
				null, null);

		int count = cursor.getCount();
		if (count > 0) {
			// The cursor starts before the first row, so moveToNext visits every match. With
			// several matches the last one is returned; with none, the result is null.
			while (cursor.moveToNext()) {

				int port_id = cursor.getInt(0);
				String port_name = cursor.getString(1);
				String switch_dev_id = cursor.getString(2);
				int room_id = cursor.getInt(3);
				int device_id = cursor.getInt(4);

				result = new PortDevice(port_id, switch_dev_id, port_name,
						room_id, device_id);
			}
		}
		cursor.close();
		return result;
	}

	public void deleteByPort(int port, String swID) {
		String whereClause = "port_id=? and switch_device_id=?";
		// The port number is bound as text and matched against port_id through the same affinity
		// rule as in queryPort.
		String[] whereArgs = { Integer.toString(port), swID };
		int delete = db.delete("port", whereClause, whereArgs);
		if (delete > 0)
			DatabaseHelper.notifyDbChanged();
	}

	public void deleteBySwitch(String swID) {
		String whereClause = "switch_device_id=?";
		String[] whereArgs = { swID };
		int delete = db.delete("port", whereClause, whereArgs);
		if (delete > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * A null list returns with no broadcast; otherwise every element must be a PortDevice, or the
	 * cast throws.
	 */
	public void saveAll(List list) {

		if (list == null)
			return;

		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			PortDevice po = (PortDevice) iterator.next();
			int port_id = po.getPortId();
			String port_name = po.getPortName();
			port_name = port_name == null ? "未命名" : port_name;
			String switch_dev_id = po.getSwitchDeviceId();
			int room_id = po.getRoomId();
			int device_id = po.getDeviceId();

			// Items flagged as removed are deleted by port and switch, and the rest are upserted.
			// Each step may broadcast on its own before the final broadcast below.
			if (po.isRemoved()) {
				deleteByPort(port_id, switch_dev_id);
			} else
				upsert(port_id, port_name, switch_dev_id, room_id, device_id);
		}
		DatabaseHelper.notifyDbChanged();
	}

	public boolean upsert(int port_id, String port_name, String switch_dev_id,
			int room_id, int device_id) {
		// 先尝试更新，没有匹配的行时再插入
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("port_id", port_id);
		values.put("port_name", port_name);
		values.put("switch_device_id", switch_dev_id);
		values.put("room_id", room_id);
		values.put("device_id", device_id);

		// The key is switch plus port, so the same port number on two switches stays as two rows.
		String whereClause = "switch_device_id=? and port_id=?";
		String[] whereArgs = { switch_dev_id, Integer.toString(port_id) };
		int affected = db.update("port", values, whereClause, whereArgs);
		if (affected > 0) {
			DatabaseHelper.notifyDbChanged();
			result = true;
		} else
			result = insert(values);
		return result;
	}

	public ArrayList queryAll() {
		ArrayList result = new ArrayList();
		String[] columns = { "port_id", "port_name", "switch_device_id",
				"room_id", "device_id" };
		Cursor cursor = db.query("port", columns, null, null, null, null,
				"_id ASC");
		try {
			if (cursor.moveToFirst()) {
				do {
					int port_id = cursor.getInt(0);
					String port_name = cursor.getString(1);
					String switch_dev_id = cursor.getString(2);
					int room_id = cursor.getInt(3);
					int device_id = cursor.getInt(4);

					PortDevice po = new PortDevice(port_id, switch_dev_id,
							port_name, room_id, device_id);
					result.add(po);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return result;
	}

	public void replaceAll(List list) {
		// Clears the table even when list is null, which leaves it empty and sends one final
		// broadcast.
		clearAll();
		if (list != null) {
			Iterator iterator = list.iterator();
			while (iterator.hasNext()) {
				PortDevice item = (PortDevice) iterator.next();
				ContentValues values = toValues(item);
				db.insertOrThrow("port", null, values);
			}
		}

		DatabaseHelper.notifyDbChanged();
	}

}
