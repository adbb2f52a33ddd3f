package cc.ralnero.ijia2.jpush;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast needs a Looper on this thread. loop() then blocks the thread indefinitely.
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
		Looper.prepare();
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		Looper.loop();
	}

}
