package cc.ralnero.ijia2.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast needs a Looper, so it is shown through the main thread's Looper and this thread is not blocked.
 */
class ToastTask implements Runnable {

	private final Context context;
	private final String message;
	
	ToastTask(Context context,String message){
		this.context = context;
		this.message = message;
	}
	
	@Override
	public void run() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

}
