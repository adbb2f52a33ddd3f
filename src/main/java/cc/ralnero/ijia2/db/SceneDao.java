/*
 * Maps AutoSceneItem objects to scene rows and back. toValues writes the mode into user_rights and
 * the icon resource into scene_img. Reading turns scene_id into an int with Integer.parseInt and
 * passes it to setDeviceNumber, so stored ids must be decimal integer strings or reads throw
 * NumberFormatException. replaceAll clears the table and reinserts the list, with one broadcast at
 * the end.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.model.AutoSceneItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SceneDao {

  @SuppressWarnings("unused")
  private static final String tag = SceneDao.class.getSimpleName();
  private SQLiteDatabase db;

  private SceneDao(SQLiteDatabase database) {
    db = database;
  }

  public static SceneDao getInstance() {
    DatabaseHelper helper = DatabaseHelper.getInstance(AppContext
        .getInstance());
    SQLiteDatabase database = helper.getDatabase();
    return new SceneDao(database);
  }

  public ContentValues toValues(AutoSceneItem scene) {
    ContentValues values = new ContentValues();
    String name = scene.getName();
    // A null name is stored as a fixed placeholder.
    name = name == null ? "未命名" : name;

    values.put("user_rights", scene.getMode());
    values.put("name", name);
    values.put("scene_id", scene.getId());
    values.put("scene_img", scene.getIconResId());

    return values;
  }


  public AutoSceneItem querySceneById(final String id) {
    AutoSceneItem scene = null;

    String[] columns = {"scene_id", "scene_img", "name", "user_rights"};
    String whereClause = "scene_id=?";
    String[] whereArgs = {id};
    // Returns the first row with this scene_id from inside the loop, and null when none matches.
    // The return inside try still runs the finally block, so the cursor is closed either way.
    Cursor cursor = db.query("scene", columns, whereClause, whereArgs, null, null, "_id ASC");
    try {
      if (cursor.moveToFirst()) {
        do {
          String cId = cursor.getString(0);
          int imgRid = cursor.getInt(1);
          String cName = cursor.getString(2);
          int mode = cursor.getInt(3);
          scene = new AutoSceneItem();
          scene.setDeviceNumber(Integer.parseInt(cId));
          scene.setIconResId(imgRid);
          scene.setName(cName);
          scene.setMode(mode);
          return scene;
        } while (cursor.moveToNext());
      }
    } finally {
      cursor.close();
    }
    return scene;
  }

  /**
   * Every element must be an AutoSceneItem; a null list only clears the table.
   */
  public void replaceAll(List scenes) {
    clearAll();
    if (scenes != null) {
      Iterator iterator = scenes.iterator();
      while (iterator.hasNext()) {
        AutoSceneItem item = (AutoSceneItem) iterator.next();
        ContentValues values = toValues(item);
        db.insertOrThrow("scene", null, values);
      }
    }
    DatabaseHelper.notifyDbChanged();
  }

  /**
   * Sends no broadcast. replaceAll sends one after its inserts, but a direct call gets none from
   * this method.
   */
  public void clearAll() {
    db.delete("scene", null, null);
  }

  public void deleteById(final String id) {
    String whereClause = "scene_id=?";
    String[] whereClauseArgs = {id};
    int delete = db.delete("scene", whereClause, whereClauseArgs);
    if (delete > 0)
      DatabaseHelper.notifyDbChanged();
  }

  /**
   * Rows come in insertion order. Any scene_id that is not a decimal integer makes parseInt throw,
   * and the whole call fails.
   */
  public ArrayList queryAll() {
    ArrayList result = new ArrayList();
    String[] columns = {"scene_id", "scene_img", "name", "user_rights"};
    Cursor cursor = db.query("scene", columns, null, null, null, null, "_id ASC");
    try {
      if (cursor.moveToFirst()) {
        do {
          String id = cursor.getString(0);
          int imgRid = cursor.getInt(1);
          String name = cursor.getString(2);
          int mode = cursor.getInt(3);
          AutoSceneItem scene = new AutoSceneItem();
          scene.setDeviceNumber(Integer.parseInt(id));
          scene.setIconResId(imgRid);
          scene.setName(name);
          scene.setMode(mode);
          result.add(scene);
        } while (cursor.moveToNext());
      }
    } finally {
      cursor.close();
    }
    return result;
  }

}
