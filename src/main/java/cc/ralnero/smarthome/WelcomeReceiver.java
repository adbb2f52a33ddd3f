/*
 * Routes WelcomePage on login broadcasts: a remote login success opens HomePage and finishes the
 * welcome page, while a login failure shows the hint, if there is one, and sends the user to
 * login.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;

class WelcomeReceiver extends BroadcastReceiver {

    final WelcomePage page;

    WelcomeReceiver(WelcomePage welcomePage) {
        page = welcomePage;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(IntentConstants.ACTION_REMOTE_LOGIN_OK.equals(action)){
            Intent intent2 = new Intent(page, HomePage.class);
            page.startActivity(intent2);
            // Finishing the page removes it from the back stack, so the back key does not return
            // to it from HomePage.
            page.finish();
            LogUtil.log(WelcomePage.TAG, "jump");
        } else if(IntentConstants.ACTION_LOGIN_FAILED.equals(action)){
            // 0 is the default when no hint is sent and is treated as no hint, so a hint resource
            // id has to be non-zero to be shown.
            int hint = intent.getIntExtra(IntentConstants.EXTRA_LOGIN_FAILED_HINT, 0);
            if(hint != 0)
                TipToaster.showTip(page, hint);
            page.goToLogin();
        }
    }

}
