/*
 * Receives push-service broadcasts, logs each one with all its extras, and branches on the intent
 * action. For a received notification, PushParser turns the extra payload into a PushInfo, and its
 * text and time are stored through InfoDao. An opened notification starts HomePage with the same
 * extras. Registration, custom-message, rich-push and connection-change actions are only logged;
 * the custom message is also passed to handleCustomMessage.
 */
package cc.ralnero.ijia2.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

import cc.ralnero.smarthome.HomePage;
import cc.ralnero.ijia2.db.InfoDao;

import cn.jpush.android.api.JPushInterface;

public class JPushReceiver extends BroadcastReceiver {

	/**
	 * 处理自定义消息
	 */
	private void handleCustomMessage(Context context, Bundle bundle) {

	}

	// 打印所有的 intent extra 数据
	private static String dumpExtras(Bundle bundle) {
		// Each extra is read with the getter that matches its type. The notification id is an int,
		// the connection flag is a boolean, and Bundle.getString returns null for a value that is
		// not a String.
		StringBuilder sb = new StringBuilder();
		Set<String> keys = bundle.keySet();
		for (String key : keys) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + dumpExtras(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(
				intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			handleCustomMessage(context, bundle);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(
				intent.getAction())) {
			
				Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
				@SuppressWarnings("unused")
				String title = bundle
						.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
				// The extra payload, not the title, carries the JSON that PushParser reads.
				String message = bundle
						.getString(JPushInterface.EXTRA_EXTRA);
				PushInfo pushInfo = PushParser.parse(context, message);
				// parse returns null for unknown push types and for malformed input, and in that
				// case nothing is stored.
				if (pushInfo != null) {
					InfoDao.getInstance().addInfo(pushInfo.getText(), pushInfo.getTimeMillis());
				}
				int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

				Log.d("JPush",
						"[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED
				.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");

			// 打开自定义的Activity
			
			Intent i = new Intent(context, HomePage.class);
			// Passes the notification's extras on to HomePage unchanged.
			i.putExtras(bundle);
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a receiver's
			// non-activity context. FLAG_ACTIVITY_CLEAR_TOP clears any activities that sit above
			// an existing HomePage in the task.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK
				.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE
				.equals(intent.getAction())) {
			// The state is read from the intent itself and defaults to false when the extra is
			// absent.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e("JPush", "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

}
