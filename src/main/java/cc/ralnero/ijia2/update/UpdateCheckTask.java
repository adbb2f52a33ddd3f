/*
 * AsyncTask that fetches the latest version info in the background, then on the UI thread hides
 * the activity's progress indicator. When the version is newer it acts by UpdateRunMode: a
 * notification, a download started with no prompt, or a dialog. Otherwise FOREGROUND mode shows an
 * already-newest or failure tip, and a handler, if one was set, gets message 10 after 500 ms. The
 * activity is held weakly and checked for null before each use.
 */
package cc.ralnero.ijia2.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AppContext;
import cc.ralnero.smarthome.BaseActivity;
import cc.ralnero.smarthome.LoginPage;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;

import java.lang.ref.WeakReference;

public final class UpdateCheckTask extends AsyncTask<Void, Void, AppVersionInfo>
{
	private static final String tag = UpdateCheckTask.class.getSimpleName();
	/**
	 * A weak reference, so a task that outlives its activity doesn't keep it in memory.
	 */
	private WeakReference activityRef;
	/**
	 * Optional; it must be set through setHandler before the result arrives to receive message 10.
	 */
	Handler handler;
	private final UpdateRunMode mode;

	public UpdateCheckTask(Activity context, UpdateRunMode mode)
	{
		LogUtil.log(tag, "cons");
		this.activityRef = new WeakReference(context);
		this.mode = mode;
	}

	@Override
	protected AppVersionInfo doInBackground(Void... params)
	{
		LogUtil.log(tag, "doInBackground");
		return AppUpdateService.fetchLatestVersion();
	}

	public void showUpdateDialog(Context context, AppVersionInfo newVersion)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.update_found_new);
		// The positive button starts the download through UpdateNowListener.
		builder.setPositiveButton(R.string.update_now, new UpdateNowListener(this, context, newVersion));

		builder.setNegativeButton(R.string.update_continue, new UpdateConfirmListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void setHandler(Handler hander)
	{
		this.handler = hander;
	}

	@Override
	protected void onPostExecute(AppVersionInfo newVersion)
	{
		LogUtil.log(tag, "onPostExecute");
		if (activityRef.get() instanceof BaseActivity)
		{
			((BaseActivity) activityRef.get()).showProgress(false);
		}
		else if (activityRef.get() instanceof LoginPage)
		{
			((LoginPage) activityRef.get()).showProgress(false);
		}
		if (newVersion != null)
		{
			int currentVersion = AppContext.getInstance().getVersionCode();
			if (newVersion.versionCode > currentVersion)
			{
				switch (mode)
				{
				case BACKGROUND_NOTIFY:
					Activity activity2 = (Activity) activityRef.get();
					if (activity2 != null)
					{
						AppUpdateService.showUpdateNotification(newVersion, activity2);
					}
					break;
				case BACKGROUND_DOWNLOAD:
					Activity activity3 = (Activity) activityRef.get();
					if (activity3 != null)
					{
						AppUpdateService.startDownload(activity3, newVersion);
					}
					break;
				// FOREGROUND and BACKGROUND behave the same when an update exists; they differ
				// only in the tips shown when none is found.
				case FOREGROUND:
				case BACKGROUND:
					Activity activity1 = (Activity) activityRef.get();
					if (activity1 != null)
					{
						showUpdateDialog(activity1, newVersion);
					}
					break;
				}
			}
			else
			{
				// Background modes stay silent when already up to date.
				if (UpdateRunMode.FOREGROUND.equals(mode))
				{
					Activity activity = (Activity) activityRef.get();
					if (activity != null)
					{
						TipToaster.showTip(activity, R.string.update_already_new);
					}
				}
				if (handler != null)
				{
					// Message 10 is sent only when no update action was taken: the version is not
					// newer, or the fetch failed.
					handler.sendEmptyMessageDelayed(10, 500);
				}
			}
		}
		else
		{
			if (UpdateRunMode.FOREGROUND.equals(mode))
			{
				Activity activity = (Activity) activityRef.get();
				if (activity != null)
				{
					TipToaster.showTip(activity, R.string.update_fail);
				}
			}
			if (handler != null)
			{
				handler.sendEmptyMessageDelayed(10, 500);
			}
		}
	}
}
