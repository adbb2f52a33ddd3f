/*
 * Persists camera connection records in the xm_cam_device table, keyed by serial_number, and loads
 * them back as CamDevice objects. Saving tries to update the row with that serial number and falls
 * back to an insert when no row matched, so calling saveDevice again for a stored serial
 * overwrites its values rather than adding a second row. Each successful write sends
 * DatabaseHelper.notifyDbChanged.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.cam.CamDevice;

import java.util.ArrayList;

public class CamDeviceDao {
    @SuppressWarnings("unused")
	private static final String TAG = CamDeviceDao.class.getSimpleName();
    /**
     * Handle from DatabaseHelper; only insertValues checks it for null, and the other methods call
     * it directly.
     */
    private SQLiteDatabase db;
    
    private CamDeviceDao(SQLiteDatabase db) {
        this.db = db;
    }
    
    /**
     * Creates a new DAO on every call, over the database that DatabaseHelper returns.
     */
    public static CamDeviceDao getInstance() {
        return new CamDeviceDao(DatabaseHelper.getInstance(AppContext.getInstance()).getDatabase());
    }
    
    private boolean insertValues(ContentValues values) {
        // A null database makes the insert report false; insertOrThrow throws on a failed insert
        // rather than returning -1.
        if(db != null && db.insertOrThrow("xm_cam_device", null, values) > 0) {
            DatabaseHelper.notifyDbChanged();
            return true;
        }
        return false;
    }
    
    private boolean updateValues(ContentValues values, String whereClause, String[] whereArgs) {
        if(db.update("xm_cam_device", values, whereClause, whereArgs) > 0) {
            DatabaseHelper.notifyDbChanged();
            return true;
        }
        return false;
    }
    
    /**
     * Private: callers go through saveDevice, which inserts only after updateDevice found no row.
     */
    private boolean insertDevice(String serialNumber, String name, String localIp,
            int port, String username, String password, int digChannel) {
        ContentValues values = new ContentValues();
        values.put("serial_number", serialNumber);
        values.put("name", name);
        values.put("local_ip", localIp);
        values.put("port", port);
        values.put("username", username);
        values.put("password", password);
        values.put("dig_channel", digChannel);
        return insertValues(values);
    }
    
    /**
     * For example, a serial number already stored updates that row and returns true; a new serial
     * makes updateDevice match zero rows and return false, so a row is inserted.
     */
    public boolean saveDevice(String serialNumber, String name, String localIp,
            int port, String username, String password, int digChannel) {
        if(updateDevice(serialNumber, name, localIp, port, username, password, digChannel)) {
            return true;
        }else{
            return insertDevice(serialNumber, name, localIp, port, username, password, digChannel);
        }
    }
    
    /**
     * Rows come back in ascending _id order; column indexes follow outCols.
     */
    public ArrayList loadAll() {
        ArrayList list = new ArrayList();
        String[] outCols = new String[] {
                "serial_number",
                "name",
                "local_ip",
                "port",
                "username",
                "password",
                "dig_channel",
        };
        
        Cursor c = db.query("xm_cam_device", outCols, null,
                null, null, null, "_id ASC");
        try {
            if (c.moveToFirst()) {
                do {
                    String serialNumber = c.getString(0);
                    String name = c.getString(1);
                    String localIp = c.getString(2);
                    int port = c.getInt(3);
                    String username = c.getString(4);
                    String password = c.getString(5);
                    int digChannel = c.getInt(6);
                    
                    CamDevice camDevice = new CamDevice(
                            serialNumber,
                            name,
                            localIp,
                            port,
                            username,
                            password,
                            digChannel);
                    list.add(camDevice);
                } while (c.moveToNext());
            }
        } finally {
            c.close();
        }
        
        return list;
    }

    /**
     * Matches on serial_number and rewrites every column, including serial_number itself with the
     * same value. Returns false, without notifying, when no row has that serial number.
     */
    public boolean updateDevice(String serialNumber, String name, String localIp,
            int port, String username, String password, int digChannel) {
        final String whereClause = "serial_number=?";
        final String[] whereArgs = new String[] {
                serialNumber
        };
        
        ContentValues values = new ContentValues();
        values.put("serial_number", serialNumber);
        values.put("name", name);
        values.put("local_ip", localIp);
        values.put("port", port);
        values.put("username", username);
        values.put("password", password);
        values.put("dig_channel", digChannel);
        
        return updateValues(values, whereClause, whereArgs);
    }
}
