/*
 * Maps air-conditioner converter objects to rows of the SQLite table airconverter and back, using
 * the database held by DatabaseHelper. Writes build ContentValues with toContentValues or
 * createValues and then insert, update or delete, calling DatabaseHelper.notifyDbChanged after a
 * change so listeners reload. Reads rebuild Converter objects from a fixed column list, and
 * findAll also attaches the controllers stored under each converter through ControllerDao.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.model.Converter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AirConverterDao {

	@SuppressWarnings("unused")
	private static final String TAG = AirConverterDao.class.getSimpleName();

	//数据库
	private SQLiteDatabase database;

	/**
	 * 构造器
	 * @param database
	 */
	private AirConverterDao(SQLiteDatabase database) {
		super();
		this.database = database;
	}

	/**
	 * Each call builds a new DAO around the shared database from DatabaseHelper; the DAO holds no
	 * other state.
	 */
	public static AirConverterDao getInstance() {
		// 获取数据库实例
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext
				.getInstance());
		// 构造AirConverterDao
		return new AirConverterDao(helper.getDatabase());
	}

	//往数据库插入一行，成功则通知数据库已改变
	private boolean insertValues(ContentValues values) {

		// 往数据库添加空调数据
		long rowId = database.insertOrThrow("airconverter",
				null, values);

		// insertOrThrow reports failure by throwing, so a failed insert leaves this method by
		// exception and no notification is sent.
		if (rowId > 0) {
			// 通知数据库已改变（通知全部观察者）
			DatabaseHelper.notifyDbChanged();
			return true;
		} else
			return false;
	}

	private void deleteAll() {
		// 清空数据库中的空调适配器表
		database.delete("airconverter", null, null);
		DatabaseHelper.notifyDbChanged();
	}

	//转换成数据库的ContentValues类型，名字为空时使用默认名
	public ContentValues toContentValues(Converter converter) {
		// 将一个converter转换成数据库的ContentValues
		ContentValues converterValues = new ContentValues();

		// 当获取到的名字是null时会被改为"空调适配器"
		String name = converter.getName();
		// This default differs from the one in createValues, so a nameless converter is stored as
		// 空调适配器 by saveOrUpdate and replaceAll but as 未命名 by replace.
		if (name == null)
			name = "空调适配器";

		converterValues.put("device_id",
				converter.getId());
		converterValues.put("name", name);
		converterValues.put("device_type",
				converter.getType());

		converterValues.put("floor_id",
				converter.getFloodId());
		converterValues.put("room_id",
				converter.getRoomId());
		converterValues.put("baudRate",
				converter.getBaudRate());
		converterValues.put("checksum",
				converter.getChecksum());
		converterValues.put("portDeviceType",
				converter.getPortDeviceType());
		// Column names and getters do not line up one to one: gateway_id takes getSeparator() and
		// device_brand takes getSerialPort(); the read methods map them back the same way.
		converterValues.put("gateway_id",
				converter.getSeparator());
		converterValues.put("device_brand",
				converter.getSerialPort());

		return converterValues;
	}

	/**
	 * 将参数中各项数据创造为一个表
	 */
	public ContentValues createValues(String id, int type, String name,
			int floorId, int roomId, int portDeviceType, int baudRate,
			int checksum, String gatewayId, int serialPort) {
		ContentValues dest = new ContentValues();

		dest.put("device_id", id);
		// 实例化ContentValues封装设备的Id和Type
		dest.put("device_type", type);

		// ContentValues封装名字
		if (name == null) {
			dest.put("name", "未命名");
		} else {
			dest.put("name", name);
		}
		dest.put("floor_id", floorId);
		dest.put("room_id", roomId);
		dest.put("baudRate", baudRate);
		dest.put("portDeviceType",
				portDeviceType);
		dest.put("checksum", checksum);
		dest.put("gateway_id", gatewayId);
		dest.put("device_brand", serialPort);

		return dest;
	}

	/**
	 * 通过设备Id查询空调适配器
	 * @param id 设备Id
	 * @return 查询到的那个空调适配器，没有则为null
     */
	public Converter findByDeviceId(String id) {
		Converter converter = null;
		//查询到的列
		String[] columns = {
				"device_id",
				"device_type",
				"name",
				"floor_id",
				"room_id",
				"portDeviceType",
				"baudRate",
				"checksum",
				"gateway_id",
				"device_brand" };
		String selection = "device_id" + "=?";
		String[] selectionArgs = { id };
		//数据库开查找，数据存在cursor里面
		Cursor cursor = database.query("airconverter",
				columns, selection, selectionArgs, null, null,
				"_id" + " ASC");
		//取出数据，生成空调，第一个对应ID
		try {
			// Each matching row overwrites converter, so with duplicate device_id rows the one
			// with the highest _id is returned; no match returns null.
			if (cursor.moveToFirst()) {
				do {
					String deviceId = cursor.getString(0);
					int deviceType = cursor.getInt(1);
					String name = cursor.getString(2);
					int floodId = cursor.getInt(3);
					int roomId = cursor.getInt(4);
					int portDeviceType = cursor.getInt(5);
					int baudRate = cursor.getInt(6);
					int checksum = cursor.getInt(7);
					String gatewayId = cursor.getString(8);
					// device_brand is read as the serial port and goes into the same constructor
					// slot findAll fills with serialPort; the constructor takes roomId before
					// floodId, unlike the column order.
					int converterId = cursor.getInt(9);
					converter = new Converter(deviceId, name, deviceType,
							roomId, floodId, portDeviceType, converterId,
							baudRate, checksum, gatewayId);

				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return converter;
	}

	//清空表后重新写入全部空调适配器
	public void replaceAll(List converters) {
		//先删除所有的设备
		deleteAll();
		//把converter塞进数据里，塞数据只认ContentValues
		if (converters != null) {
			// A null list just leaves the table empty. Rows are inserted directly rather than
			// through insertValues, so listeners are notified once after the loop instead of per
			// row.
			for (Iterator it = converters.iterator(); it.hasNext();) {
				Converter converter = (Converter) it.next();

				ContentValues values = toContentValues(converter);
				// No transaction wraps the delete and the inserts: if one insert throws, the rows
				// written so far stay and the final notifyDbChanged is skipped, though deleteAll
				// has already notified.
				database.insertOrThrow("airconverter",
						null, values);
			}
		}

		DatabaseHelper.notifyDbChanged();
	}
	/**
	 * 将sql数据库中全部的数据读出来
     */
	public ArrayList findAll() {
		ArrayList converters = new ArrayList();
		//列
		String[] columns = {
				"device_id",
				"device_type",
				"name",
				"floor_id",
				"room_id",
				"portDeviceType",
				"baudRate",
				"checksum",
				"gateway_id",
				"device_brand" };

		Cursor cursor = database.query("airconverter",
				columns, null, null, null, null, "_id"
						+ " ASC");
		// 取出数据
		try {
			if (cursor.moveToFirst()) {
				do {
					// Each row triggers a ControllerDao.listByParent query for controllers whose
					// parent is this device, so reading n converters costs n + 1 queries.
					String deviceId = cursor.getString(0);
					// 查询以该设备为父节点的控制器
					ArrayList scenes = ControllerDao.getInstance()
							.listByParent(deviceId);
					int deviceType = cursor.getInt(1);
					String name = cursor.getString(2);
					int floodId = cursor.getInt(3);
					int roomId = cursor.getInt(4);
					int portDeviceType = cursor.getInt(5);
					int baudRate = cursor.getInt(6);
					int checksum = cursor.getInt(7);
					String gatewayId = cursor.getString(8);
					int serialPort = cursor.getInt(9);
					Converter converter = new Converter(deviceId, name,
							deviceType, roomId, floodId, portDeviceType,
							serialPort, baudRate, checksum, gatewayId);
					converter.setScenes(scenes);
					converters.add(converter);
				} while (cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}
		return converters;
	}

	//根据空调Id删除空调
	public void deleteByDeviceId(String deviceId) {
		String whereClause = "device_id" + "=?";
		String[] whereArgs = { deviceId };

		int i = database.delete("airconverter",
				whereClause, whereArgs);
		// Listeners are notified only when a row was actually removed.
		if (i > 0)
			DatabaseHelper.notifyDbChanged();
	}

	//替换一个空调适配器：先删除，再插入
	public boolean replace(Converter d) {
		String deviceId = d.getId();
		String name = d.getName();
		int baudRate = d.getBaudRate();
		int type = d.getType();
		int portDeviceType = d.getPortDeviceType();
		int roomId = d.getRoomId();
		int floodId = d.getFloodId();
		int checksum = d.getChecksum();
		int serialPort = d.getSerialPort();
		String gatewayId = d.getSeparator();

		ContentValues values = createValues(deviceId, type, name, floodId,
				roomId, portDeviceType, baudRate, checksum, gatewayId,
				serialPort);

		String whereClause = "device_id" + "=?";
		String[] whereArgs = { deviceId };

		// Removes any old row first, so the insert below never meets an existing device_id; if no
		// row existed, this simply inserts a new one.
		database.delete("airconverter", whereClause,
				whereArgs);

		// The result reflects only the insert; if it throws, the old row is already deleted and
		// the exception propagates.
		return insertValues(values);
	}

	//更新一个不存在的设备即插入
	public boolean saveOrUpdate(Converter device) {
		boolean result = true;

		ContentValues values = toContentValues(device);

		String whereClause = "device_id" + "=?";
		String[] whereArgs = { device.getId() };

		// update returns the number of rows changed; 0 means no row had this device_id, so the
		// same values are inserted instead.
		int i = database.update("airconverter", values,
				whereClause, whereArgs);

		if (i > 0)
			DatabaseHelper.notifyDbChanged();
		else
			result = insertValues(values); //不存在就插入一个

		return result;
	}



}
