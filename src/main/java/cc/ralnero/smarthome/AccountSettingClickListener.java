/*
 * Dialog button listener holding a reference to an AccountSettingPage, passed in at construction
 * and kept for the listener's lifetime.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class AccountSettingClickListener implements android.content.DialogInterface.OnClickListener
{
	final AccountSettingPage settingPage;

	AccountSettingClickListener(final AccountSettingPage page)
	{
		super();
		settingPage = page;
	}

	public void onClick(final DialogInterface dialog, final int which)
	{

	}
}
