package cc.ralnero.ijia2.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Helpers for setting the push alias: the network check before a retry, and the result toast.
 */
public class PushAliasHelper {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// The callback may come on any thread, so the toast is shown from a thread of its own.
	public static void showResult(String message, Context context) {
		new Thread(new ToastTask(context, message)).start();
	}
}
