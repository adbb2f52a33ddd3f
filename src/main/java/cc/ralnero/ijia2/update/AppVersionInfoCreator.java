/*
 * Parcelable creator for AppVersionInfo: each instance is rebuilt by reading one Bundle from the
 * parcel and passing it to AppVersionInfo.fromBundle.
 */
package cc.ralnero.ijia2.update;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

class AppVersionInfoCreator implements Parcelable.Creator
{

	public AppVersionInfo fromParcel(Parcel source)
	{
		Bundle data = source.readBundle();
		return AppVersionInfo.fromBundle(data);
	}

	public AppVersionInfo[] newArrayOf(int size)
	{
		return new AppVersionInfo[size];
	}

	@Override
	public AppVersionInfo[] newArray(int size)
	{
		return newArrayOf(size);
	}

	@Override
	public AppVersionInfo createFromParcel(Parcel source)
	{
		return fromParcel(source);
	}
}
