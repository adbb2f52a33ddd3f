/*
 * Stores info messages with a timestamp and caps the table at the ten newest rows. addInfo inserts
 * and then trims, and queryAll lists rows newest first. Unlike the other DAOs here it sends no
 * change broadcast, and its methods return false or an empty list when the database reference is
 * null.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;

import java.util.ArrayList;
import java.util.List;

public class InfoDao {

	private static final String tag = InfoDao.class.getSimpleName();
	private SQLiteDatabase db;

	private InfoDao(SQLiteDatabase database) {
		db = database;
	}

	public static InfoDao getInstance() {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getInstance());
		SQLiteDatabase database = helper.getDatabase();
		return new InfoDao(database);
	}

	private boolean insert(ContentValues values) {
		if (null == db)
			return false;
		long id = db.insertOrThrow("info", null, values);
		if (id > 0) {
			return true;
		}
		return false;
	}


    /**
     * Returns the insert result even when the trim then removes the new row, which happens if its
     * time is older than ten existing rows.
     */
    public boolean addInfo(String content, long time) {
        if (db != null) {
            boolean result = false;
            ContentValues values = new ContentValues();
            values.put("content", content);
            values.put("time", time);
            result = insert(values);
            // 只保留最新的 10 条，删除其余旧数据
            String[] columns = {"_id"};
            List<String> toBeDeleted = new ArrayList<String>();
            // Rows are walked newest first, and those at index 10 and beyond are collected.
            // Example: with 12 rows, indexes 10 and 11 are collected and 10 rows remain. Rows with
            // equal time have no fixed order, so which of them is trimmed is not determined.
            Cursor cursor = db.query("info", columns, null, null, null, null, "time DESC");
            try {
                if (cursor.moveToFirst()) {
                    int i = 0;
                    do {
                        if (i >= 10) {
                            String item = Integer.toString(cursor.getInt(0));
                            toBeDeleted.add(item);
                        }
                        i++;
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
            // Deletes after the cursor is closed, one row per call, each matched by its _id bound
            // as text.
            for (String rmId : toBeDeleted) {
                String whereClause2 = "_id=?";
                String[] whereClauseArgs2 = {rmId};
                db.delete("info", whereClause2, whereClauseArgs2);
            }
            return result;
        }
		return false;
	}


    public ArrayList queryAll() {
		ArrayList result = new ArrayList();

        if (db != null) {
            String[] columns = {"_id", "content", "time"};
            // An empty table or a null database both give an empty list.
            Cursor cursor = db.query("info", columns, null, null, null, null, "time DESC");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(0);
                        String content = cursor.getString(1);
                        long time = cursor.getLong(2);

                        InfoItem item = new InfoItem(id, content, time);
                        result.add(item);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }

		return result;
	}

}
