/*
 * Stores camera channels in the table xm_cam_channel, one row per channel of a serial number.
 * replaceChannels deletes a camera's rows, inserts channels numbered from 0 with names counted
 * from 1, and only then notifies listeners through DatabaseHelper; findAll turns every row into a
 * CamChannel.
 */
package cc.ralnero.ijia2.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.cam.CamChannel;

import java.util.ArrayList;

public class ChannelDao {

	@SuppressWarnings("unused")
	private static final String TAG = ChannelDao.class.getSimpleName();

	//数据库
	private SQLiteDatabase database;

	private ChannelDao(SQLiteDatabase database){
		super();
		this.database = database;
	}

	/**
	 * 根据序列号删除信息
	 * @param serialNumber 摄像机序列号
	 * @return 删除的行数
     */
	private int deleteBySerialNumber(String serialNumber){
		//删除的条件语句
		String whereClause = "serial_number" + "=?";
		//条件语句里面的参数
		String[] whereArgs = {serialNumber};

		//删除匹配的行
		return database.delete("xm_cam_channel", whereClause, whereArgs);
	}

	public static ChannelDao getInstance() {
		DatabaseHelper helper = DatabaseHelper.getInstance(AppContext.getInstance());
		return new ChannelDao(helper.getDatabase());
	}

	/**
	 * 根据数据向数据表插入新的的值
	 * @param values 要插入的数据
	 * @return 表示是否插入成功
     */
	private boolean insertValues(ContentValues values) {
		// A null database makes inserts return false instead of failing; the other methods use
		// database without this check.
		if(database != null) {
			long rowId = database.insertOrThrow("xm_cam_channel", null, values);
			return (rowId > 0);
		}
		else {
			return false;
		}
	}

	public void replaceChannels(String serialNumber, int channels) {
		// The deleted-row count is ignored; old rows go even when channels is 0 or negative, which
		// leaves the camera with no channels.
		deleteBySerialNumber(serialNumber);
		insertChannels(serialNumber, channels);
		DatabaseHelper.notifyDbChanged();
	}

	/**
	 * 为序列号插入指定数量的通道，名称依次为通道1、通道2……
	 * @param serialNumber
	 * @param channels
     */
	private void insertChannels(String serialNumber, int channels) {
		// Numbers are 0-based and names 1-based: channels = 3 gives rows (0, 通道1), (1, 通道2), (2,
		// 通道3).
		for(int channelNo = 0; channelNo < channels; ++channelNo) {
			insertChannel(serialNumber, channelNo, "通道"+Integer.toString(channelNo+1));
		}
	}

	/**
	 * 根据必须的信息添加通道
	 * @param serialNumber 摄像机序列号
	 * @param channelNo 通道号
	 * @param channelName 通道名字
     * @return 是否插入成功
     */
	public boolean insertChannel(String serialNumber, int channelNo, String channelName) {
		// Called on its own this sends no notifyDbChanged, so listeners learn of the row only if
		// the caller notifies, as replaceChannels does.
		ContentValues values = new ContentValues();
		values.put("serial_number", serialNumber);
		values.put("channel_no", channelNo);
		values.put("channel_name", channelName);

		return insertValues(values);
	}

	/**
	 * 读取所有摄像机通道，按通道号升序
	 */
	public ArrayList findAll() {
		// Sorting is by channel_no only, so channels of different cameras interleave: channel 0 of
		// every camera comes before any channel 1.
		ArrayList array = new ArrayList();
		//读取列
		String[] columns = {"serial_number",
				"channel_no",
				"channel_name"};
		//查找数据存入cusor中
		Cursor cursor = database.query("xm_cam_channel",
				columns, null, null, null, null, "channel_no" + " ASC");

		try {
			//逐个录入数据！
			if(cursor.moveToFirst()) {
				do {
					String serialNumber = cursor.getString(0);
					int channelNo = cursor.getInt(1);
					String channelName = cursor.getString(2);

					array.add(new CamChannel(serialNumber, channelNo, channelName));
				} while(cursor.moveToNext());
			}
		} finally {
			cursor.close();
		}

		return array;
	}
}
