/*
 * Stores protocol-converter devices in the converter table and rebuilds them as Converter2
 * objects; when listing all converters, it attaches their child controllers from ControllerDao.
 * Rows are keyed by device_id alone, with no user column. Writes use update-or-insert,
 * delete-then-insert, or clear-and-reload, and notify DatabaseHelper after changes.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.model.Converter2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConverterDao {
	private static final String tag = ConverterDao.class.getSimpleName();

	private SQLiteDatabase db;

	private ConverterDao(SQLiteDatabase db) {
		this.db = db;
	}

	public static ConverterDao getInstance() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(AppContext
				.getInstance());
		return new ConverterDao(dbHelper.getDatabase());
	}

	private boolean insert(ContentValues values) {
		long r = db.insertOrThrow("converter", null,values);

		if (r > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		} else
			return false;
	}

	private void clearAll() {
		// Unlike ControllerDao.clearAll, the notification is sent even when the table was already
		// empty.
		db.delete("converter", null, null);

		DatabaseHelper.notifyDbChanged();
	}

	public ContentValues toValues(Converter2 b) {
		ContentValues values = new ContentValues();

		String name = b.getName();
		// A null name falls back to a fixed default that differs from the one buildValues uses.
		if (name == null)
			name = "协议转换器";

		values.put("device_id", b.getId());
		values.put("name", name);
		values.put("device_type", b.getType());
		values.put("floor_id", b.getFloodId());
		values.put("room_id", b.getRoomId());
		values.put("baudRate", b.getBaudRate());
		values.put("checksum", b.getChecksum());
		// gateway_id holds getExtraText() and device_brand holds the port count; the readers pass
		// these back as the gateway id and port count arguments of Converter2.
		values.put("gateway_id", b.getExtraText());
		values.put("device_brand", b.getPortCount());
		values.put("portDeviceType", b.getPortDeviceType());


		return values;
	}

	/**
	 * Takes floor before room, the reverse of ControllerDao.buildValues; replace passes floodId
	 * and then areaId to match.
	 */
	public ContentValues buildValues(String id, int type, String name,
			int flood, int area, int portDevType, int baudRate, int checkSum,
			String parentId, int portCount) {
		ContentValues values = new ContentValues();
		values.put("device_id", id);
		values.put("device_type", type);
		if (name == null) {
			values.put("name", "未命名");
		} else {
			values.put("name", name);
		}

		values.put("floor_id", flood);
		values.put("room_id", area);
		values.put("baudRate", baudRate);
		values.put("portDeviceType", portDevType);
		values.put("checksum", checkSum);
		values.put("gateway_id", parentId);
		values.put("device_brand", portCount);

		return values;
	}

	public Converter2 findByDeviceId(String id) {
		Converter2 d = null;
		String columns[] = { "device_id", "device_type",
				"name", "floor_id",
				"room_id", "portDeviceType",
				"baudRate", "checksum",
				"gateway_id", "device_brand"};
		String selection = "device_id=?";
		String[] selectionArgs = { id };

		Cursor c = db.query("converter", columns,
				selection, selectionArgs, null, null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				// Each matching row overwrites d, so when several rows share one id the last one
				// returned wins; the result is null when none match.
				do {
					// 0 device_id
					String deviceId = c.getString(0);

					// 1 device_type
					int deviceType = c.getInt(1);
					// 2 devicename
					String devName = c.getString(2);
					// 3 floor_id
					int floor = c.getInt(3);
					// 4 room_id
					int area = c.getInt(4);
					// 5 端口子设备类型
					int portDevType = c.getInt(5);
					// 6 baudrate 波特率
					int baudRate = c.getInt(6);
					// 7 checksum 校验码
					int checkSum = c.getInt(7);
					// 8 gatewayId
					String gatewayId = c.getString(8);
					// 9 device_brand
					int portCount = c.getInt(9);

					// Converter2 takes room before floor, the opposite of the order in which the
					// columns were read.
					d = new Converter2(deviceId, devName, deviceType, area,
							floor, portDevType, portCount, baudRate, checkSum,
							gatewayId);

				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return d;
	}

	public void replaceAll(List converterList) {
		// Mirrors ControllerDao.replaceAll: inserts go straight to the table with one final
		// notification, and a throw from insertOrThrow leaves the table partly reloaded without
		// it.
		clearAll();

		if (converterList != null) {
			for (Iterator it = converterList.iterator(); it.hasNext();) {
				Converter2 b = (Converter2) it.next();

				ContentValues values = toValues(b);

				db.insertOrThrow("converter", null,
						values);
			}
		}

		DatabaseHelper.notifyDbChanged(); // 无论成功与否，通知
	}

	public ArrayList listAll() {
		ArrayList l = new ArrayList();

		// Here device_brand sits at index 6, ahead of baudRate and checksum, while findByDeviceId
		// reads it last; the getters below follow this array.
		String columns[] = { "device_id", "device_type",
				"name", "floor_id", 	// 3
				"room_id", 				// 4
				"portDeviceType", 		// 5
				"device_brand", 		// 6
				"baudRate", 			// 7 baudRate
				"checksum", 			// 8 check sum
				"gateway_id" }; 		// 9

		// Every converter with no filter, oldest _id first.
		Cursor c = db.query("converter", columns, null, null,
				null, null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					// 0 device_id
					String deviceId = c.getString(0);
					// 1 type
					int deviceType = c.getInt(1);
					// 2 device name
					String deviceName = c.getString(2);
					// 3 floodId
					int floodId = c.getInt(3);
					// 4 areaId
					int areaId = c.getInt(4);
					// 5 子设备端口类型
					int portDeviceType = c.getInt(5);
					// 6 device_brand
					int deviceCount = c.getInt(6);
					// 7 baudRate
					int baudRate = c.getInt(7);
					// 8 checkSum
					int checkSum = c.getInt(8);
					// 9 网关id
					String parentId = c.getString(9);

					Converter2 b = new Converter2(deviceId, deviceName, deviceType,
							areaId, floodId, portDeviceType, deviceCount,
							baudRate, checkSum, parentId);

					// Child controllers are loaded with one extra query per converter, matched by
					// parent id across all users.
					b.setItems(ControllerDao.getInstance().listByParent(
							deviceId));

					l.add(b);
				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return l;
	}

	public void deleteByDeviceId(String deviceId) {
		String[] whereArgs = { deviceId };

		int r = db.delete("converter", "device_id=?", whereArgs);

		if (r > 0)
			DatabaseHelper.notifyDbChanged();
	}

	public boolean replace(Converter2 b) {
		String id = b.getId();
		String devName = b.getName();
		ContentValues values;
		int baudRate = b.getBaudRate();
		int type = b.getType();
		int portType = b.getPortDeviceType();
		int areaId = b.getRoomId();
		int floodId = b.getFloodId();
		int checkSum = b.getChecksum();
		String gatewayId = b.getExtraText();
		int portCount = b.getPortCount();

		String[] whereArgs = { id };
		// Delete-then-insert gives the row a new _id, moving it to the end of the _id ordering;
		// only the insert sends a notification.
		db.delete("converter", "device_id=?",
				whereArgs);
		values = buildValues(id, type, devName, floodId, areaId, portType,
				baudRate, checkSum, gatewayId, portCount);

		return insert(values);

	}

	public boolean save(Converter2 b) {
		// Uses toValues rather than buildValues, so a null name gets the toValues default; if no
		// row has this id, the same values are inserted.
		ContentValues values = toValues(b);
		String[] whereArgs = { b.getId() };

		int r = db.update("converter", values, "device_id=?", whereArgs);

		if (r > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		} else
			return insert(values);
	}

}
