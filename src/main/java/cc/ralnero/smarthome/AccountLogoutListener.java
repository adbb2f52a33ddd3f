/*
 * Handles the confirm button of a logout dialog. It marks the connection as ended by the user,
 * stops the message service, blanks the stored password, broadcasts a logout and opens the login
 * page.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.ServiceLauncher;

class AccountLogoutListener implements DialogInterface.OnClickListener {
    final AccountSettingPage page;

    AccountLogoutListener(AccountSettingPage page) {
        this.page = page;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Set first so observers see the coming disconnect as user-ended, a status
        // ConnectionObserver shows no error hint for.
        ConnectionStateObservable.getInstance().setState(ConnectionStatus.END_BY_USER);
        ServiceLauncher.stopMessageService();
        String username = Preferences.getCurrentUser();
        // Only the current user's password is blanked; the username stays stored.
        Preferences.setPassword(username, "");
        Intent intent = new Intent(IntentConstants.ACTION_LOGOUT);
        // Every BaseActivity receives ACTION_LOGOUT through its status receiver and finishes
        // itself.
        LocalBroadcastManager.getInstance(this.page).sendBroadcast(intent);
        ServiceLauncher.startLoginPage(page);
    }
}
