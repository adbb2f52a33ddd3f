/*
 * Holds one process-wide SQLite helper per database name and opens its writable database as soon
 * as the helper is built. The DAO classes of this package read and write through that shared
 * database and call notifyDbChanged after changes, so that receivers of the local broadcast can
 * reload. getInstance swaps the helper when a different name is asked for, closing the old
 * database first. The schema is version 14: onCreate makes every table with "if not exists", and
 * onUpgrade drops or alters some tables before calling onCreate, so both paths end with the same
 * set of tables.
 */
package cc.ralnero.ijia2.db;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.LocalBroadcastManager;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.IntentConstants;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Name the current instance was opened with. getInstance compares it to decide whether the
     * instance must be replaced, and both overloads share it.
     */
    private static String dbName;
    private static final String tag = DatabaseHelper.class.getSimpleName();
    /**
     * The single live helper; it is replaced, not reused, when the name changes.
     */
    private static DatabaseHelper instance;
    /**
     * Action of the local broadcast sent by notifyDbChanged; receivers register for it to hear of
     * any table change made through the DAOs.
     */
    public static final String actionDbChanged = IntentConstants.PACKAGE_PREFIX + "ACTION_DB_CHANGED";
    /**
     * Field initializers run after the super constructor returns, so the file name and version are
     * already set when this opens the database. Opening it here runs onCreate or onUpgrade during
     * construction, before getInstance returns.
     */
    private SQLiteDatabase db = getWritableDatabase();

    /**
     * Private, so instances come only from getInstance, which tracks the name they were opened
     * with.
     */
    private DatabaseHelper(final Context context, final String dbName) {
        // onUpgrade compares against version 14; raising it sends existing files through onUpgrade
        // on their next open.
        super(context, dbName, null, 14);
    }

    /**
     * Uses the current user from Preferences as the file name, so each user gets a separate
     * database, and a change of user reopens it.
     */
    public synchronized static DatabaseHelper getInstance(final Context context) {
        return DatabaseHelper.getInstance(context, Preferences.getCurrentUser());
    }

    public synchronized static DatabaseHelper getInstance(final Context context, final String dbName) {
        // Three cases: with no instance yet, one is built; with a different name, the old database
        // is closed and a new helper is built; with the same name, the existing instance is
        // returned. dbName must not be null once an instance exists, because equals is called on
        // it. Example: the helper is open for "a" and a call comes with "b", so "a" is closed, "b"
        // is opened and "b" is stored.
        if (instance == null)
            instance = new DatabaseHelper(context, dbName);
        else if (instance != null && !dbName.equals(DatabaseHelper.dbName)) {
            instance.close();
            instance = new DatabaseHelper(context, dbName);
        }
        // Stored after the checks, so the next call compares against the name just used.
        DatabaseHelper.dbName = dbName;
        return instance;
    }

    /**
     * Takes the application context from AppContext rather than a caller's context, so DAOs can
     * call this without holding one. The broadcast is delivered only inside this process.
     */
    static void notifyDbChanged() {
        Intent intent = new Intent(actionDbChanged);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(AppContext.getInstance());
        lbm.sendBroadcast(intent);
    }

    /**
     * Each DAO keeps the reference it got when it was created; after getInstance switches names,
     * that reference points to the closed database.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }

    @Override
    public void close() {
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs on first creation and again at the end of onUpgrade. Because of "if not exists", it
        // does nothing to tables that survived an upgrade.
        db.execSQL("create table if not exists area " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id integer, " +
                "name text, " +
                "floor_id integer, " +
                "hoom_id text, " +
                "image_source integer, " +
                "internal_image_index integer, " +
                "external_image_name text" +
                ")");
        // lamp_type is the column onUpgrade adds with ALTER to version-13 files, so fresh and
        // upgraded switch tables match.
        db.execSQL("create table if not exists switch " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "switch_id INTEGER, " +
                "switch_name TEXT, " +
                "floor_id INTEGER, " +
                "room_id INTEGER, " +
                "switch_type INTEGER, " +
                "port_sum INTEGER, " +
                "ptl_convert_type INTEGER, " +
                "ptl_convert_brand INTEGER, " +
                "ptl_convert_model INTEGER, " +
                "switch_device_id TEXT, " +
                "gateway_id TEXT, " +
                "lamp_type INTEGER " +
                ")");
        db.execSQL("create table if not exists port " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "port_id INTEGER, " +
                "port_name TEXT, " +
                "room_id INTEGER, " +
                "switch_device_id TEXT, " +
                "device_id INTEGER" +
                ")");
        db.execSQL("create table if not exists socket " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "device_id TEXT, " +
                "name TEXT, " +
                "floor_id INTEGER, " +
                "room_id INTEGER," +
                "numb INTEGER," +
                "device_type INTEGER," +
                "gateway_id TEXT" +
                ")");
        db.execSQL("create table if not exists airbox " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "device_id TEXT, " +
                "name TEXT, " +
                "city TEXT, " +
                "device_type INTEGER, " +
                "floor_id INTEGER, " +
                "room_id INTEGER, " +
                "detection_interval INTEGER " +
                ")");
        db.execSQL("create table if not exists controller " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "device_id TEXT, " +
                "remote_type INTEGER, " +
                "parent_device_type INTEGER, " +
                "parent_device_id TEXT, " +
                "name TEXT, " +
                "username TEXT, " +
                "order_num INTEGER, " +
                "user_rights INTEGER, " +
                "floor_id INTEGER, " +
                "room_id INTEGER " +
                ")");

        db.execSQL("create table if not exists controllerbutton " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "device_id TEXT, " +
                "button_id INTEGER, " +
                "username TEXT, " +
                "isstudy INTEGER, " +
                "img INTEGER, " +
                "text TEXT, " +
                "position INTEGER " +
                ")");

        db.execSQL("create table if not exists remote_control " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "device_id TEXT, " +
                "name TEXT, " +
                "code INTEGER " +
                ")");

        db.execSQL("create table if not exists gateway " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id TEXT, " +
                "name TEXT, " +
                "floor_id INTEGER, " +
                "room_id INTEGER, " +
                "switch_type INTEGER " +
                ")"
        );

        // SQLite accepts the unknown type name C_USER_RIGHTS. It contains none of INT, CHAR, CLOB,
        // TEXT, BLOB, REAL, FLOA or DOUB, so the column gets NUMERIC affinity and the int mode
        // written by SceneDao is kept as a number.
        db.execSQL("create table if not exists scene " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "scene_id TEXT, " +
                "name TEXT, " +
                "user_rights C_USER_RIGHTS, " +
                "scene_img INTEGER" +
                ")");

        db.execSQL("create table if not exists video " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "device_id TEXT, " +
                "device_type INTEGER, " +
                "name TEXT, " +
                "scenes TEXT, " +
                "remotes TEXT " +
                ")");
        db.execSQL("create table if not exists info " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "content TEXT, " +
                "time INTEGER " +
                ")");

        db.execSQL("create table if not exists home " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "permissions integer," +
                "homename text," +
                "homeid text, " +
                "islogin integer, " +
                "admin text " +
                ")");

        db.execSQL("create table if not exists converter " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "device_id TEXT, " +
                "gateway_id TEXT, " +
                "device_type INTEGER, " +
                "name TEXT, " +
                "room_id INTEGER, " +
                "floor_id INTEGER, " +
                "portDeviceType INTEGER, " +
                "checksum INTEGER, " +
                "device_brand INTEGER, " +
                "baudRate INTEGER " +
                ")");

        db.execSQL("create table if not exists airconverter " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "device_id TEXT, " +
                "gateway_id TEXT, " +
                "device_type INTEGER, " +
                "name TEXT, " +
                "room_id INTEGER, " +
                "floor_id INTEGER, " +
                "portDeviceType INTEGER, " +
                "checksum INTEGER, " +
                "device_brand INTEGER, " +
                "baudRate INTEGER " +
                ")");

        db.execSQL("create table if not exists xm_cam_channel " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serial_number TEXT , " +
                "channel_no INTEGER, " +
                "channel_name TEXT" +
                ")");
        db.execSQL("create table if not exists xm_cam_device " +
                "(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "serial_number TEXT , " +
                "name TEXT, " +
                "local_ip TEXT , " +
                "port INTEGER , " +
                "username TEXT , " +
                "password TEXT , " +
                "dig_channel INTEGER " +
                ")");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only versions 12 and 13 get their own steps, and each ends with break, so a version-12
        // file does not also run the ALTER. It does not need it, because switch is dropped and
        // rebuilt by onCreate with lamp_type. Any other old version falls to default and only has
        // its missing tables created.
        switch (oldVersion) {
            case 12:
                // 删除的表由下面的 onCreate 重新创建
                db.execSQL("DROP TABLE IF EXISTS area");
                db.execSQL("DROP TABLE IF EXISTS airbox");
                db.execSQL("DROP TABLE IF EXISTS scene");
                db.execSQL("DROP TABLE IF EXISTS switch");
                db.execSQL("DROP TABLE IF EXISTS controller");
                db.execSQL("DROP TABLE IF EXISTS converter");
                db.execSQL("DROP TABLE IF EXISTS airconverter");
                db.execSQL("DROP TABLE IF EXISTS socket");
                db.execSQL("DROP TABLE IF EXISTS port");
                db.execSQL("DROP TABLE IF EXISTS info");
                db.execSQL("DROP TABLE IF EXISTS gateway");
                db.execSQL("DROP TABLE IF EXISTS home");
                break;
            case 13:
                // Version-13 switch tables lack lamp_type. ALTER keeps their existing rows, unlike
                // the drop path used for version 12.
                db.execSQL("ALTER TABLE switch " +
                        "ADD COLUMN lamp_type Integer");
                break;

            default:
                break;
        }
        // Reported to ConnectionStateObservable on every upgrade, whichever case ran.
        ConnectionStateObservable.getInstance().setState(ConnectionStatus.CONFIG_COUNTER_NOT_MATCHED);
        // Recreates the tables dropped in case 12 and any table added after the old schema; tables
        // still present are left as they are.
        onCreate(db);
    }
}
