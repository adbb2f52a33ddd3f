/*
 * Stores and reads remote-control buttons in the controllerbutton table, with each row tagged by
 * the user from Preferences.getCurrentUser(). buildValues produces the row that save writes.
 * listByDevice reads the same columns back as ControllerButton objects. save updates the existing
 * row, or inserts it when none matches.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.prefs.Preferences;

import java.util.ArrayList;

public class ControllerButtonDao {
	private SQLiteDatabase db;

	private ControllerButtonDao(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Each call wraps the database from DatabaseHelper in a new DAO; the instance holds nothing
	 * else.
	 */
	public static ControllerButtonDao getInstance() {
		DatabaseHelper dbHelper = DatabaseHelper.getInstance(AppContext
				.getInstance());
		return new ControllerButtonDao(dbHelper.getDatabase());
	}

	private boolean insert(ContentValues values) {
		// insertOrThrow throws SQLException on failure rather than returning -1, and no change
		// notification is sent here, unlike the other DAOs.
		long r = db.insertOrThrow("controllerbutton", null,
				values);

		return r > 0;
	}

	public ContentValues buildValues(String parentId, int buttonId,
									 int study, int img, String txt, int pos) {
		ContentValues values = new ContentValues();
		values.put("device_id", parentId);
		values.put("button_id", buttonId);
		// The current user is stamped into every row, so rows written under one user never match
		// listByDevice or save under another.
		values.put("username", Preferences.getCurrentUser());
		values.put("isstudy", study);
		values.put("img", img);
		values.put("text", txt);
		values.put("position", pos);

		return values;
	}

	public ArrayList listByDevice(String deviceId) {
		ArrayList bs = new ArrayList();
		String columns[] = { "device_id",
				"button_id", "isstudy",
				"img", "text",
				"position", };
		String selection = "username=? and device_id=?";
		String[] selectionArgs = { Preferences.getCurrentUser(), deviceId };

		Cursor c = db.query("controllerbutton", columns, selection,
				selectionArgs, null, null, "button_id ASC");
		try {
			if (c.moveToFirst()) {
				do {
					String devId = c.getString(0);
					int buttonId = c.getInt(1);
					int study = c.getInt(2);
					int img = c.getInt(3);
					String txt = c.getString(4);
					int pos = c.getInt(5);

					bs.add(new ControllerButton(devId, buttonId, study, img,
							txt, pos));
				} while (c.moveToNext());
			}

		} finally {
			c.close();
		}

		return bs;
	}

	public boolean save(ControllerButton b) {
		String deviceId = b.getDeviceId();
		int buttonId = b.getButtonId();
		// The button id becomes a string for binding: device "A1", button 5 matches device_id='A1'
		// and button_id='5' for the current user.
		String[] whereArgs = { deviceId, buttonId + "",
				Preferences.getCurrentUser() };

		ContentValues values = buildValues(deviceId, buttonId, b.isStudy(),
				b.getImage(), b.getText(), b.getPosition());

		int r = db.update("controllerbutton", values,
				"device_id=? and button_id=? and username=?", whereArgs);

		if (r > 0) {
			return true;
		} else {
			return insert(values);
		}

	}
}
