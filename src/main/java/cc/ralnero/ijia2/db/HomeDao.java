/*
 * Keeps the home record as a single row. saveHome clears the table and then inserts the given
 * HomeFamily, and queryHome reads it back, returning null when the table is empty. Both saveHome
 * and clearHome send the change broadcast.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.model.HomeFamily;

public class HomeDao {

    private static final String tag = HomeDao.class.getSimpleName();
    private SQLiteDatabase db;

    private HomeDao(SQLiteDatabase database) {
        db = database;
    }

    public static HomeDao getInstance() {
        DatabaseHelper helper = DatabaseHelper
                .getInstance(AppContext.getInstance());
        SQLiteDatabase database = helper.getDatabase();
        return new HomeDao(database);
    }

    public void saveHome(HomeFamily model) {
        // Clearing first means this path leaves at most one row; clearHome also broadcasts when it
        // removed a row.
        clearHome();
        ContentValues values = new ContentValues();
        values.put("islogin", model.getLoggedIn());
        values.put("homeid", model.getHomeId());
        values.put("homename", model.getHomeName());
        values.put("admin", model.getAdmin());
        values.put("permissions", model.getPermissions());
        db.insertOrThrow("home", null, values);
        DatabaseHelper.notifyDbChanged();
    }

    public void clearHome() {
        int result = db.delete("home", null, null);
        if (result > 0)
            DatabaseHelper.notifyDbChanged();
    }

    public HomeFamily queryHome() {
        String[] columns = {"admin", "homeid", "homename", "islogin",
                "permissions"};
        // With several rows the loop overwrites result each time, so the last row by homeid wins.
        Cursor cursor = db.query("home", columns, null, null, null, null,
                "homeid ASC");
        HomeFamily result = null;
        try {
            if (cursor.moveToFirst()) {
                do {
                    String admin = cursor.getString(0);
                    String homeid = cursor.getString(1);
                    String homename = cursor.getString(2);
                    int islogin = cursor.getInt(3);
                    // The permissions column goes into pwd, which is passed as the fourth
                    // constructor argument, with islogin as the fifth.
                    int pwd = cursor.getInt(4);
                    result = new HomeFamily(homeid, homename, admin, pwd, islogin);

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return result;
    }

}
