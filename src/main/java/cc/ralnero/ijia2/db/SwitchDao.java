/*
 * Stores switch devices in the "switch" table, keyed by switch_device_id, and rebuilds them as
 * SwitchDevice2 or SwitchDevice objects. Writes either upsert one row from loose arguments or
 * replace the whole table from a list, converting each item through toValues and buildValues.
 * Changes call DatabaseHelper.notifyDbChanged. getAll reads twelve columns and uses switch_type 6
 * to decide whether to restore the three protocol-converter fields.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SwitchDao {
	
	private static final String TAG = SwitchDao.class.getSimpleName();
	
	private SQLiteDatabase database;
	
	private SwitchDao(SQLiteDatabase database) {
		this.database = database;
	}
	
	/**
	 * Creates a new DAO per call over the database DatabaseHelper supplies.
	 */
	public static SwitchDao getInstance() {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getInstance());
		SQLiteDatabase database = helper.getDatabase();
		return new SwitchDao(database);
	}
	
	/**
	 * Notifies and returns true only for a positive row id; insertOrThrow throws on failure rather
	 * than returning -1.
	 */
	private boolean insertRow(ContentValues switchInfo) {
		if (database.insertOrThrow("switch", null, switchInfo) > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		}
		return false;
	}

	private void clearAll() {
		int count = database.delete("switch", null, null);
		if (count > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Matches on switch_device_id, not switch_id; notifies only when a row was actually deleted.
	 */
	public void removeByDeviceId(String device_id) {
		int count = database.delete("switch", "switch_device_id=?",
				new String[] { device_id });
		if (count > 0)
			DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Clears the table, then inserts one row per item converted by toValues; each item must be a
	 * SwitchDevice2. The final notify runs even for an empty list. Without a transaction, a
	 * failing insert leaves the table only partly rebuilt.
	 */
	public void replaceAll(List switchList) {
		clearAll();
		for (final Object switchListItem : switchList) {
			final SwitchDevice2 switchDevice = (SwitchDevice2) switchListItem;
			final ContentValues values = toValues(switchDevice);
			database.insertOrThrow("switch", null, values);
		}
		DatabaseHelper.notifyDbChanged();
	}

	/**
	 * Upsert for an ordinary switch: the converter type, brand and model columns are all written
	 * as -1.
	 */
	public boolean insertSwitch(int switchId, String switchName, int floorId,
			int roomId, int switchType, String switchDeviceId, int portSum, String gatewayUid) {
		return updateOrInsert(switchId, switchName, floorId,
				roomId, switchType, switchDeviceId, -1, -1 ,-1, portSum, gatewayUid);
	}
	
	/**
	 * Upsert keyed on switch_device_id: updates matching rows and inserts only when the update
	 * touched none. A null name becomes a fixed placeholder before either path. lamp_type is not
	 * among the values, so an update leaves a stored lamp_type unchanged.
	 */
	public boolean updateOrInsert(int switchId, String switchName, int floorId,
			int roomId, int switchType, String switchDeviceId, int ptlConvertType,
			int brand, int model, int portSum, String gatewayUid) {
		ContentValues switchInfo = new ContentValues();
		if (switchName == null) {
			switchName = "未命名";
		}
		switchInfo.put("switch_id", switchId);
		switchInfo.put("switch_name", switchName);
		switchInfo.put("floor_id", floorId);
		switchInfo.put("room_id", roomId);
		switchInfo.put("switch_type", switchType);
		switchInfo.put("switch_device_id", switchDeviceId);
		switchInfo.put("ptl_convert_type", ptlConvertType);
		switchInfo.put("ptl_convert_brand", brand);
		switchInfo.put("ptl_convert_model", model);
		switchInfo.put("port_sum", portSum);
		switchInfo.put("gateway_id", gatewayUid);

		int count = database.update("switch", switchInfo, "switch_device_id=?",
				new String[] { switchDeviceId });
		if (count > 0) {
			DatabaseHelper.notifyDbChanged();
			return true;
		} else {
			return insertRow(switchInfo);
		}
	}
	
	/**
	 * Reads all rows in ascending _id order into a raw list that can mix both device classes; an
	 * empty table gives an empty list.
	 */
	public ArrayList getAll(){
		ArrayList switchList = new ArrayList();
		String[] columns = new String[] { "switch_id", "switch_name",
				"floor_id", "room_id", "switch_type",
				"switch_device_id", "ptl_convert_type",
				"ptl_convert_brand", "ptl_convert_model",
				"port_sum", "gateway_id", "lamp_type" };
		Cursor c = database.query("switch", columns, null, null, null,
				null, "_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					int id = c.getInt(0);
					String switch_name = c.getString(1);
					int floor_id = c.getInt(2);
					int room_id = c.getInt(3);
					int switch_type = c.getInt(4);
					String switch_device_id = c.getString(5);
					int ptl_convert_type = c.getInt(6);
					int ptl_convert_brand = c.getInt(7);
					int ptl_convert_model = c.getInt(8);
					int port_sum = c.getInt(9);
					String gateway_uid = c.getString(10);
					int lamp_type = c.getInt(11);
					// Only type 6 rows are rebuilt as SwitchDevice with converter type, brand and
					// model. Every other type drops those three columns and keeps lamp_type
					// instead.
					if (switch_type == 6) {  // 协议转换器
						SwitchDevice switchDevice = new SwitchDevice(id,
								switch_name, floor_id, room_id, switch_type,
								switch_device_id, port_sum, gateway_uid);
						switchDevice.setPtlConvertType(ptl_convert_type);
						switchDevice.setPtlConvertBrand(ptl_convert_brand);
						switchDevice.setPtlConvertModel(ptl_convert_model);
						switchList.add(switchDevice);
					} else {  // 其他开关设备
						SwitchDevice2 s = new SwitchDevice2(id, switch_name,
								floor_id, room_id, switch_type, switch_device_id,
								port_sum, gateway_uid , lamp_type);
						switchList.add(s);
					}
				} while (c.moveToNext());
			}
		} finally {
			c.close();
		}	
		return switchList;
	}
	
	/**
	 * Maps all twelve column values one to one. Unlike updateOrInsert, it writes a null name as
	 * given and includes lamp_type.
	 */
	private static ContentValues buildValues(int switchId, String switchName, int floorId,
			int roomId, int switchType, String switchDeviceId,
			int ptlConvertType, int ptlConvertBrand, int ptlConvertModel,
			int portSum, String gatewayId, int lampType) {
		ContentValues switchInfo = new ContentValues();
		switchInfo.put("switch_id", switchId);
		switchInfo.put("switch_name", switchName);
		switchInfo.put("floor_id", floorId);
		switchInfo.put("room_id", roomId);
		switchInfo.put("switch_type", switchType);
		switchInfo.put("switch_device_id", switchDeviceId);
		switchInfo.put("ptl_convert_type", ptlConvertType);
		switchInfo.put("ptl_convert_brand", ptlConvertBrand);
		switchInfo.put("ptl_convert_model", ptlConvertModel);
		switchInfo.put("port_sum", portSum);
		switchInfo.put("gateway_id", gatewayId);
		switchInfo.put("lamp_type", lampType);
		return switchInfo;
	}

	/**
	 * 构建普通的switch values 
	 * @return ContentValues
	 */
	private static ContentValues buildValuesWithDefaults(int switchId, String switchName, int floorId,
			int roomId, int switchType, String switchDeviceId, int portSum, String gatewayId, int lampType) {
		// Supplies -1 for the three protocol-converter columns of devices that carry none.
		return buildValues(switchId, switchName, floorId, roomId, switchType,
				switchDeviceId, -1, -1, -1, portSum, gatewayId, lampType);
	}
	
	/**
	 * When the name is null, it is derived from switch_id as a decimal string. For types 3 to 6
	 * that string is prefixed by a label chosen by switch_type. Example: id 12 with type 3 becomes
	 * that label followed by "12"; an unlisted type keeps just "12".
	 */
	private ContentValues toValues(SwitchDevice2 switchDevice) {
		int switch_id = switchDevice.getSwitchId();
		String switch_name = switchDevice.getSwitchName();
		if (switch_name == null) {
			switch_name = Integer.toString(switchDevice.getSwitchId());
			if (switchDevice.getSwitchType() == 3) {
				switch_name = "灯光开关" + switch_name;  // label for lamps ;
			} else if (switchDevice.getSwitchType() == 4) {
				switch_name = "窗帘开关" + switch_name;
			} else if (switchDevice.getSwitchType() == 4) {
				switch_name = "存在传感器" + switch_name;
			} else if (switchDevice.getSwitchType() == 5) {
				switch_name = "落地开关" + switch_name;
			} else if (switchDevice.getSwitchType() == 6) {
				switch_name = "协议转换器" + switch_name;
			}
		}
		int floor_id = switchDevice.getFloorId();
		int room_id = switchDevice.getRoomId();
		int switch_type = switchDevice.getSwitchType();
		String switch_device_id = switchDevice.getSwitchDeviceId();
		int port_sum = switchDevice.getPortSum();
		String gateway_uid = switchDevice.getGatewayId();
		int lamp_type = switchDevice.getLampType();
		ContentValues values;
		// A SwitchDevice keeps its own converter type, brand and model; any other SwitchDevice2
		// gets -1 for all three.
		if (switchDevice instanceof SwitchDevice) {
			SwitchDevice stmp = (SwitchDevice) switchDevice;
			int ptl_convert_type = stmp.getPtlConvertType();
			int ptl_convert_brand = stmp.getPtlConvertBrand();
			int ptl_convert_model = stmp.getPtlConvertModel();
			values = buildValues(switch_id, switch_name, floor_id, room_id,
					switch_type, switch_device_id, ptl_convert_type,
					ptl_convert_brand, ptl_convert_model, port_sum, gateway_uid, lamp_type);
		} else {
			values = buildValuesWithDefaults(switch_id, switch_name, floor_id,
					room_id, switch_type, switch_device_id, port_sum,
					gateway_uid, lamp_type);
		}
		return values;
	}
}
