/*
 * Click listener for the update dialog's positive button: it sends the stored AppVersionInfo to
 * AppUpdateService as a download request and shows a downloading tip. The owner field is kept but
 * not read here.
 */
package cc.ralnero.ijia2.update;

import android.content.Context;
import android.content.DialogInterface;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;

class UpdateNowListener implements DialogInterface.OnClickListener
{

	final UpdateCheckTask owner;
	private final Context context;
	private final AppVersionInfo info;

	UpdateNowListener(UpdateCheckTask updateCheckTask, Context context, AppVersionInfo newVersion)
	{
		this.owner = updateCheckTask;
		this.context = context;
		this.info = newVersion;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		AppUpdateService.startDownload(context, info);
		TipToaster.showTip(context, R.string.update_downloading2);
	}
}
