/*
 * Splash screen that decides where the app goes next. onCreate registers a receiver for login
 * success and failure, then picks a path. On the specified Wi-Fi it sends message 12 after one
 * second. Otherwise it runs a background update check when an IP address is saved, or sends
 * message 11 after one second. WelcomeRouteHandler receives these messages, and checkLoginAndEnter
 * either opens the login page or starts a login through the message service.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.request.CredentialRequest;
import cc.ralnero.ijia2.update.UpdateCheckTask;
import cc.ralnero.ijia2.update.UpdateRunMode;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.ServiceLauncher;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

public class WelcomePage extends Activity {
    static final String TAG = WelcomePage.class.getSimpleName();
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver receiver;
    private IntentFilter filter;
    /**
     * Handler and callback kept for the push alias and tag flow, each holding this page.
     */
    final Handler handler = new WelcomeAliasHandler(this);
    final TagAliasCallback pushCallback = new TagAliasResultCallback(this);

    private Handler timerHandler = new WelcomeRouteHandler(this);

    final void checkLoginAndEnter() {
        // An empty or missing password for the current user sends the user to the login page at
        // once. Otherwise the saved phone number, password and the country id stored for that
        // number go to the message service. The result comes back as one of the two broadcasts
        // registered in onCreate.
        String str = Preferences.getPassword(Preferences.getCurrentUser());
        if ((str == null) || (str.equals(""))) {
            goToLogin();
            return;
        }
        String phoneNumber = Preferences.getCurrentUser();
        CredentialRequest request = new CredentialRequest(phoneNumber, str, Preferences.getCountryId(phoneNumber));
        ServiceLauncher.startMessageService(request);
    }

    final void goToLogin() {
        startActivity(new Intent(this, LoginPage.class));
        // Finishing removes the splash from the back stack, so Back on the login page does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_page);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        receiver = new WelcomeReceiver(this);
        filter = new IntentFilter(IntentConstants.ACTION_REMOTE_LOGIN_OK);
        filter.addAction(IntentConstants.ACTION_LOGIN_FAILED);

        broadcastManager.registerReceiver(receiver, filter);
        // The three paths are exclusive. The update check gets timerHandler, so its outcome also
        // reaches the route handler.
        if (AppContext.getInstance().isOnSpecifiedWifi()){
            timerHandler.sendEmptyMessageDelayed(12, 1000);
        }else{
            if (!TextUtils.isEmpty(Preferences.getIpAddress())){

                UpdateCheckTask updateCheckTask = new UpdateCheckTask(this, UpdateRunMode.BACKGROUND);
                updateCheckTask.setHandler(timerHandler);
                updateCheckTask.execute(new Void[0]);
            }else{
                timerHandler.sendEmptyMessageDelayed(11, 1000);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        broadcastManager.unregisterReceiver(receiver);
        // Dropping pending messages stops a delayed 11 or 12 from routing after the page is gone.
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        // Reports pause and resume to the JPush SDK on every lifecycle change.
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        super.onResume();
    }
}
