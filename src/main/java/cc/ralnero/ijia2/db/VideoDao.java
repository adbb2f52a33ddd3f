/*
 * Persists audio-video groups (VideoGroup) in the SQLite table video. A group's scenes and
 * controllers are not copied; only their device ids are saved as JSON arrays of {"device_id": id}
 * objects in the scenes and remotes columns, and findAll resolves those ids back through SceneDao
 * and ControllerDao. Writing methods notify listeners via DatabaseHelper.notifyDbChanged after a
 * successful change.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.model.VideoGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDao {

	@SuppressWarnings("unused")
	private static final String TAG = VideoDao.class.getSimpleName();

	//数据库
	private SQLiteDatabase database;

	/**
	 * 构造器
	 * @param database
	 */
	private VideoDao(SQLiteDatabase database) {
		super();
		this.database = database;
	}

	/**
	 * Returns a new DAO each call, wrapping the shared database from DatabaseHelper.
	 */
	public static VideoDao getInstance() {
		// 获取数据库实例
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext
				.getInstance());
		// 构造VideoDao
		return new VideoDao(helper.getDatabase());
	}

	private boolean insertValues(ContentValues values) {

		// 向数据库添加影音组，是否添加成功
		long rowId = database.insertOrThrow(
				"video",
				null, values);

		// Listeners are told only after a successful insert; insertOrThrow signals failure by
		// exception.
		if (rowId > 0) {

			// 通知数据库已更新
			DatabaseHelper.notifyDbChanged();
			return true;
		} else
			return false;
	}

	/**
	 * 删除所有表中的数据
     */
	private void deleteAll() {
		database.delete("video", null, null);
		// 数据库已经修改
		DatabaseHelper.notifyDbChanged();
	}

	//把video转换成数据库可识别的数据形式
	public ContentValues toContentValues(VideoGroup video) {
		ContentValues converterValues = new ContentValues();

		//影音组的名字为空时使用默认名"影音组"
		String name = video.getName();
		if (name == null)
			name = "影音组";

		converterValues.put("device_id",
				video.getDeviceId());
		converterValues.put("name", name);
		converterValues.put("device_type",
				video.getDeviceType());

		// Both lists are iterated directly, so they must not be null.
		List scenes = video.getSceneList();
		List controlls = video.getControlList();

		try {
			// Controllers go under remotes and scenes under scenes; two controllers with ids a and
			// b give [{"device_id":"a"},{"device_id":"b"}].
			JSONArray controlArray = new JSONArray();
			for (Iterator it = controlls.iterator(); it.hasNext();) {
				Controller scene = (Controller) it.next();

				JSONObject sceneObject = new JSONObject();
				sceneObject.put("device_id", scene.getId());

				controlArray.put(sceneObject);
			}

			JSONArray sceneArray = new JSONArray();
			for (Iterator it = scenes.iterator(); it.hasNext();) {
				AutoSceneItem scene = (AutoSceneItem) it.next();

				JSONObject sceneObject = new JSONObject();
				sceneObject.put("device_id", scene.getId());

				sceneArray.put(sceneObject);
			}

			// 将场景和控制器转换成json的形式
			converterValues.put("remotes",
					controlArray.toString());
			converterValues.put("scenes",
					sceneArray.toString());
			// Catch exception
		} catch (JSONException e) {

			// Both puts come after both loops, so a JSONException leaves remotes and scenes unset
			// while id, name and type are still returned.
			e.printStackTrace();
		}

		return converterValues;
	}

	//生成一个视频组的数据表
	public ContentValues createValues(String deviceId, int deviceType,
			String name, String scenes, String remotes) {
		ContentValues dest = new ContentValues();

		// 实例化ContentValues封装影音设备的Id和Type
		dest.put("device_id", deviceId);
		dest.put("device_type", deviceType);

		// The default here is 未命名, while toContentValues uses 影音组, so the stored name of a
		// nameless group depends on which write path ran.
		if (name == null) {
			dest.put("name", "未命名");
		} else {
			dest.put("name", name);
		}

		dest.put("scenes", scenes);
		dest.put("remotes", remotes);

		return dest;
	}

	//通过设备Id删除影音设备
	public void deleteByDeviceId(String deviceId) {
		String whereClause = "device_id" + "=?";
		String[] whereArgs = { deviceId };


		int i = database
				.delete("video", whereClause, whereArgs);
		// Notifies only if a row was deleted.
		if (i > 0)
			DatabaseHelper.notifyDbChanged();
	}

	//清空影音表后把传入的影音组全部写入
	public void replaceAll(List videos) {

		// 删除影音表格
		deleteAll();
		// A null list leaves the table empty; rows are inserted directly, so one notification
		// follows the loop besides the one from deleteAll, and an insert that throws stops the
		// loop with earlier rows kept.
		if (videos != null) {
			for (Iterator it = videos.iterator(); it.hasNext();) {
				VideoGroup video = (VideoGroup) it.next();
				// 转换成ContentValues
				ContentValues values = toContentValues(video);
				// 往数据库中添加影音
				database.insertOrThrow("video", null,
						values);
			}
		}

		// 通知数据库观察者
		DatabaseHelper.notifyDbChanged();
	}

	//从数据库导出所有影音组，存在内存中
	public ArrayList findAll() {
		ArrayList videos = new ArrayList();
		String[] columns = { "device_id",
				"device_type",
				"name",
				"remotes",
				"scenes" };

		// 在数据库中进行查询获得数据
		Cursor cursor = database.query("video",
				columns, null, null, null, null, "_id"
						+ " ASC");

		try {
			if (cursor.moveToFirst()) {
				do {
					String deviceId = cursor.getString(0);
					int deviceType = cursor.getInt(1);
					String name = cursor.getString(2);

					String remotesJson = cursor.getString(3);
					String scenesJson = cursor.getString(4);

					List scenes = new ArrayList();
					List remotes = new ArrayList();

					JSONArray remotesArray = new JSONArray(remotesJson);
					JSONArray scenesArray = new JSONArray(scenesJson);

					// Ids whose scene no longer exists are dropped; SceneDao is queried once per
					// id, as ControllerDao is below.
					for (int i = 0; i < scenesArray.length(); i++) {
						JSONObject sceneObject = scenesArray.getJSONObject(i);
						String sceneId = sceneObject
								.getString("device_id");
						AutoSceneItem scene = SceneDao.getInstance()
								.querySceneById(sceneId);

						if (scene != null)
							scenes.add(scene);

					}

					for (int i = 0; i < remotesArray.length(); i++) {
						JSONObject remoteObject = remotesArray.getJSONObject(i);
						String remoteId = remoteObject
								.getString("device_id");
						Controller remote = ControllerDao.getInstance()
								.findByDeviceId(remoteId);
						if (remote != null) {
							remotes.add(remote);
						}
					}

					// Only ids live in the database, so the rebuilt group holds the current scene
					// and controller objects, not copies saved at write time.
					VideoGroup video = new VideoGroup();
					video.setDeviceId(deviceId);
					video.setName(name);
					video.setDeviceType(deviceType);
					video.setSceneList(scenes);
					video.setControlList(remotes);
					// A group whose scenes and controllers all failed to resolve is left out of
					// the result, but its row stays in the table.
					if (scenes.size() > 0 || remotes.size() > 0)
						videos.add(video);
				} while (cursor.moveToNext());
			}
		} catch (JSONException e) {
			// A malformed JSON column ends the whole read: groups collected before that row are
			// returned and later rows are skipped.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return videos;
	}

	/**
	 * @param video 传入一个VideoGroup
	 * @return 先删除旧记录再插入，返回是否插入成功
     */
	public boolean replace(VideoGroup video) {

		String deviceId = video.getDeviceId();
		String name = video.getName();
		int deviceType = video.getDeviceType();
		List scenes = video.getSceneList(); // 影音设备与场景的关系可以放在一个JSON字段中（数据库）
		List remotes = video.getControlList();

		// Stays false; it is returned only when the try block throws.
		boolean canSave = false;

		try {
			JSONArray remoteArray = new JSONArray();
			for (Iterator it = remotes.iterator(); it.hasNext();) {
				Controller remote = (Controller) it.next();

				String remoteId = remote.getId();
				if (deviceId.equals(0) || deviceId.equals(-1)) {

				} else {
					JSONObject remoteObject = new JSONObject();
					remoteObject.put("device_id", remoteId);

					remoteArray.put(remoteObject);
				}
			}

			//把这个影音的所有场景转换表放在数组里
			JSONArray sceneArray = new JSONArray();
			for (Iterator it = scenes.iterator(); it.hasNext();) {
				AutoSceneItem scene = (AutoSceneItem) it.next();

				String sceneId = scene.getId();
				if (deviceId.equals(0) || deviceId.equals(-1)) {

				} else {
					JSONObject sceneObject = new JSONObject();
					sceneObject.put("device_id", sceneId);

					sceneArray.put(sceneObject);
				}
			}
			//这个影音的所有场景的关系
			ContentValues values = createValues(deviceId, deviceType, name,
					sceneArray.toString(), remoteArray.toString());

			//删除该影音组原有的记录
			String whereClause = "device_id" + "=?";
			String[] whereArgs = { deviceId };

			// The old row is deleted before the insert, so if the insert throws, the catch below
			// returns false with the row already removed.
			database.delete("video", whereClause, whereArgs);

			return insertValues(values);
		} catch (Exception e) {

		}
		return canSave;
	}

	/**
	 * 保存或更新一个videoGroup：先尝试更新，没有更新到记录则插入。
	 * @param video 需要被添加的videoGroup
	 * @return 表明是否被成功更新
     */
	public boolean saveOrUpdate(VideoGroup video) {
		// 是否更新成功，默认成功
		boolean result = true;
		// 将VideoGroup转换成数据库的形式
		ContentValues values = toContentValues(video);

		String whereClause = "device_id" + "=?";
		String[] whereArgs = { video.getDeviceId() };

		// 更新数据库，返回受影响的行数
		int i = database.update("video", values, whereClause, whereArgs);

		// update returns the rows changed; 0 means no group with this id exists yet, so the values
		// are inserted instead.
		if (i > 0)
			// 数据库更新成功，通知数据库观察者
			DatabaseHelper.notifyDbChanged();
		else
			// 没有更新到记录则插入
			result = insertValues(values);

		return result;
	}

}
