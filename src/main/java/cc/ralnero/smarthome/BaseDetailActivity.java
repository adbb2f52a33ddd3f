package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.AppCompatActivity;

import cc.ralnero.ijia2.socket.RemoteMessageDispatcher;

/**
 * Base of detail pages that set up their own action bar: remote messages come to
 * onHandlerMessage through HintMessageCallback, which also shows their hints.
 */
public class BaseDetailActivity extends AppCompatActivity {

	protected Handler handler;
	protected Messenger messenger;

	protected void onHandlerMessage(Message msg) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(new HintMessageCallback(this));
		messenger = new Messenger(handler);
		RemoteMessageDispatcher.getInstance().registerMessenger(messenger);
	}

	@Override
	protected void onDestroy() {
		RemoteMessageDispatcher.getInstance().unregisterMessenger(messenger);
		super.onDestroy();
	}
}
