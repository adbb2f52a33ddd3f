/*
 * Reacts to the login outcome for the login page. On success it hides progress, shows a tip, saves
 * the user and country id, opens the home page with the gateway id when one is set, and finishes
 * the login page. On failure it hides progress and shows the hint carried in the broadcast.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.util.TipToaster;

class LoginBroadcastReceiver extends BroadcastReceiver {

    final LoginPage page;

    LoginBroadcastReceiver(LoginPage loginpage) {
        super();
        page = loginpage;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent intent1;
        String action = intent.getAction();
        if (IntentConstants.ACTION_REMOTE_LOGIN_OK.equals(action)) {
            page.showProgress(false);
            TipToaster.showTip(page, R.string.login_success);
            intent1 = new Intent(page, HomePage.class);
            if(page.gatewayId != null) {
                intent1.putExtra("gatewayId", page.gatewayId);
            }

            Preferences.addUser(page.username);
            Preferences.setCountryId(page.username, page.countryId);
            page.startActivity(intent1);
            page.finish();
            LogUtil.log(LoginPage.TAG, "jump");
        } else if (IntentConstants.ACTION_LOGIN_FAILED.equals(action)) {
            page.showProgress(false);
            // A hint of 0 means none was sent, so only the progress is hidden and no tip appears.
            int code = intent.getIntExtra(IntentConstants.EXTRA_LOGIN_FAILED_HINT, 0);
            if (code != 0) {
                TipToaster.showTip(page, code);
            }
        }
    }
}
