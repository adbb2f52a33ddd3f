package cc.ralnero.ijia2.update;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The latest app version as the update file describes it: its version code and where the apk is
 * downloaded from. It travels between update task, notification and service as one Bundle.
 */
public class AppVersionInfo implements Parcelable
{
	public static final Creator CREATOR = new AppVersionInfoCreator();

	public int versionCode;
	public String downloadUrl;

	/**
	 * Returns null when the text is not an update description.
	 */
	public static AppVersionInfo fromJson(String json)
	{
		try
		{
			JSONObject object = new JSONObject(json);
			AppVersionInfo info = new AppVersionInfo();
			info.versionCode = object.getInt("versionCode");
			info.downloadUrl = object.getString("downloadUrl");
			return info;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public static AppVersionInfo fromBundle(Bundle data)
	{
		AppVersionInfo info = new AppVersionInfo();
		info.versionCode = data.getInt("versionCode");
		info.downloadUrl = data.getString("downloadUrl");
		return info;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		Bundle data = new Bundle();
		data.putInt("versionCode", versionCode);
		data.putString("downloadUrl", downloadUrl);
		dest.writeBundle(data);
	}
}
