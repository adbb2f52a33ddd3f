/*
 * IntentService that checks for and downloads app updates, dispatching on the EXTRA_TYPE extra.
 * Type 0 fetches version JSON and, when it has a higher versionCode than the installed app, posts
 * a notification whose tap sends this service a type 1 intent. Type 1 cancels that notification,
 * downloads the APK into the app's external Downloads directory under progress notification 1, and
 * opens the package installer. UpdateCheckTask uses the static helpers directly. Notification id 2
 * is the update prompt.
 */
package cc.ralnero.ijia2.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdateService extends IntentService
{
	private static final String tag = AppUpdateService.class.getSimpleName();
	private NotificationCompat.Builder progressBuilder;
	private NotificationManager progressNotificationManager;
	/**
	 * Static so the static cancelUpdateNotification can cancel the prompt that the static
	 * showUpdateNotification posted.
	 */
	private static NotificationManager appNotificationManager;

	public AppUpdateService()
	{
		super("AppUpdateService");
	}

	public static AppVersionInfo fetchLatestVersion()
	{
		// The URL comes from the ijia.update.url system property, with a default, using a 3000 ms
		// connect and 2000 ms read timeout. The result is null when the body cannot be fetched.
		String jsonData = httpGetText(System.getProperty("ijia.update.url", "https://updates.example/update/ijia.json"), 3000, 2000);
		if (jsonData != null)
		{
			return AppVersionInfo.fromJson(jsonData);
		}
		return null;
	}

	/**
	 * Returns the body, with "\n" after each line, only for HTTP 200. Any other status, a
	 * malformed URL or an I/O error gives null.
	 */
	private static String httpGetText(final String url, int timeout, int readTime)
	{
		HttpURLConnection conn = null;
		StringBuilder sb = new StringBuilder();
		try
		{
			URL resUrl = new URL(url);
			conn = (HttpURLConnection) resUrl.openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(readTime);
			int respCode = conn.getResponseCode();
			if (respCode == HttpURLConnection.HTTP_OK)
			{
				String line;
				BufferedInputStream bufferedInputStream = new BufferedInputStream(resUrl.openStream());
				BufferedReader br = new BufferedReader(new InputStreamReader(bufferedInputStream));

				while (null != (line = br.readLine()))
				{
					sb.append(line + "\n");
				}
				return sb.toString();
			}
		}
		catch (MalformedURLException e)
		{
			return null;
		}
		catch (IOException e)
		{
			LogUtil.log(tag, "");
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
		return null;
	}

	/**
	 * Does nothing until showDownloadNotification has set the manager and builder; then it updates
	 * notification 1 to the given percent.
	 */
	private void showDownloadProgress(int progress)
	{
		if (progressNotificationManager != null)
		{
			if (progressNotificationManager != null)
			{
				progressBuilder.setProgress(100, progress, false);
				progressBuilder.setContentText(getString(R.string.update_downloaded) + progress + "%");
				progressNotificationManager.notify(1, progressBuilder.build());
			}
		}
	}

	/**
	 * Type 1 makes onHandleIntent download; the whole AppVersionInfo travels as a parcelable under
	 * EXTRA_URL.
	 */
	public static void startDownload(Context context, AppVersionInfo newVersion)
	{
		Intent intent = new Intent(context, AppUpdateService.class);
		intent.putExtra(IntentConstants.EXTRA_TYPE, 1);
		intent.putExtra(IntentConstants.EXTRA_URL, newVersion);
		context.startService(intent);
	}

	/**
	 * Saves to iJia_<versionCode>.apk. If a file of exactly the Content-Length already exists, the
	 * read is skipped and the file is installed as it is. The installer starts only when
	 * downloaded reaches totalCount, so an error part way through leaves the partial file and no
	 * install.
	 */
	private void downloadApk(AppVersionInfo theLatest, int timeout, int readTime)
	{
		String downloadUrl = theLatest.downloadUrl;
		int versionCode = theLatest.versionCode;
		String downloadDir = getDownloadDir();
		File downloadTo = new File(downloadDir, "iJia_" + versionCode + ".apk");
		String apkPathToInstall = downloadTo.getPath();
		HttpURLConnection conn = null;
		try
		{
			URL url = new URL(downloadUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(readTime);
			int respCode = conn.getResponseCode();
			if (respCode == HttpURLConnection.HTTP_OK)
			{
				showDownloadNotification();
				long totalCount = conn.getContentLength();
				long downloaded = 0;
				boolean skipRead = false;
				if (downloadTo.exists() && downloadTo.isFile())
				{
					if (downloadTo.length() == totalCount)
					{
						skipRead = true;
						downloaded = totalCount;
					}
				}
				if (!skipRead)
				{
					BufferedInputStream bufferedInputStream = new BufferedInputStream(url.openStream());
					// FileOutputStream replaces any older file of the same name.
					BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
							new FileOutputStream(downloadTo));
					byte[] buffer = new byte[8196];
					int currentLen;
					while ((currentLen = bufferedInputStream.read(buffer)) != -1)
					{
						bufferedOutputStream.write(buffer, 0, currentLen);
						downloaded += currentLen;
						// Uses double arithmetic so large sizes don't overflow: 3,000,000 of
						// 6,000,000 bytes gives 50.
						int progress = (int) (100.0 * downloaded / totalCount);
						showDownloadProgress(progress);
					}
					bufferedOutputStream.flush();
				}
				if (downloaded >= totalCount)
				{
					cancelProgressNotification();
					installApk(apkPathToInstall);
				}
			}
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	public static void showUpdateNotification(AppVersionInfo newVersion, Context context)
	{
		appNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.update_found)).setContentText(
				context.getString(R.string.update_click));
		Intent intent = new Intent(context, AppUpdateService.class);
		intent.putExtra(IntentConstants.EXTRA_TYPE, 1);
		intent.putExtra(IntentConstants.EXTRA_URL, newVersion);
		int requestId = 3;
		// Request code 3 with FLAG_UPDATE_CURRENT means a newer prompt replaces the extras of an
		// earlier pending one. The tap starts this service, not an activity.
		PendingIntent pendingIntent = PendingIntent.getService(context, requestId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		appNotificationManager.notify(2, notification);
	}

	private void installApk(String fileName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		// NEW_TASK is needed because the activity is started from a service context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	private void checkForUpdate()
	{
		LogUtil.log(tag, "checkAndReschedule");
		// Runs on the service's worker thread, so the blocking fetch is allowed here.
		AppVersionInfo newVersion = AppUpdateService.fetchLatestVersion();
		if (newVersion != null)
		{
			int currentVersion = AppContext.getInstance().getVersionCode();
			if (currentVersion < newVersion.versionCode)
			{
				showUpdateNotification(newVersion, AppContext.getInstance());
			}
		}
	}

	private static String getDownloadDir()
	{
		// The app's external Downloads directory.
		String sdcardLocation = AppContext.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
				.getPath();
		return sdcardLocation;
	}

	private void showDownloadNotification()
	{
		progressNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		int requestCode = 1;
		// An empty intent, so tapping the progress notification starts nothing specific.
		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getService(this, requestCode, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		progressBuilder = new NotificationCompat.Builder(this);
		String downloadingText = getString(R.string.update_downloading);
		progressBuilder.setSmallIcon(R.drawable.ic_download).setProgress(100, 0, false).setContentTitle(downloadingText)
				.setContentText(getString(R.string.update_downloaded) + 0 + "%").setContentIntent(contentIntent);
		progressNotificationManager.notify(1, progressBuilder.build());
	}

	private void cancelProgressNotification()
	{
		if (progressNotificationManager != null)
		{
			progressNotificationManager.cancel(1);
		}
	}

	private static void cancelUpdateNotification()
	{
		if (appNotificationManager != null)
		{
			appNotificationManager.cancel(2);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// A missing extra reads as -1, and then no branch runs.
		int opType = intent.getIntExtra(IntentConstants.EXTRA_TYPE, -1);
		if (opType == 0)
		{
			checkForUpdate();
		}
		else if (opType == 1)
		{
			AppVersionInfo newVersion = (AppVersionInfo) intent.getParcelableExtra(IntentConstants.EXTRA_URL);
			if (newVersion != null)
			{
				String downloadUrl = newVersion.downloadUrl;
				if (downloadUrl != null)
				{
					// The prompt is cleared before the download starts, so the two notifications
					// don't both show.
					cancelUpdateNotification();
					downloadApk(newVersion, 3000, 2000);
				}
			}
		}
	}
}
