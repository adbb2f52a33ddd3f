/*
 * Opens LoginPage as the root of a fresh task, and starts or stops MessageService through the
 * application context, so the service calls need no Activity.
 */
package cc.ralnero.ijia2.util;

import android.content.Context;
import android.content.Intent;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.smarthome.LoginPage;
import cc.ralnero.ijia2.request.CredentialRequest;
import cc.ralnero.ijia2.socket.MessageService;

public final class ServiceLauncher {

	public static void startLoginPage(Context c) {
		Intent to_page = new Intent(c, LoginPage.class);
		to_page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		to_page.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		to_page.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		c.startActivity(to_page);
	}

	public static void startMessageService(CredentialRequest login_accout_info) {
		Context c = AppContext.getInstance().getApplicationContext();
		Intent to_page = new Intent(c, MessageService.class);
		to_page.putExtra("EXTRA_IS_LOGIN", true);// 做记号，用于标记是登录
		// These extras use bare string keys, not the prefixed IntentConstants values, so
		// MessageService must read these exact literals.
		to_page.putExtra("EXTRA_REMOTE_LOGIN_ACCOUNT_INFO",
				login_accout_info);
		c.startService(to_page);
	}

	public static boolean stopMessageService() {
		Context c = AppContext.getInstance().getApplicationContext();
		Intent to_page = new Intent(c, MessageService.class);
		return c.stopService(to_page);
	}
}
