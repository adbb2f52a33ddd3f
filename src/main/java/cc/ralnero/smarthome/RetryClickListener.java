/*
 * Retry handler for the network status bar. With no network it shows a check-Wi-Fi tip. Otherwise
 * it either just hides the bar or restarts the message service with the current user's stored
 * credentials.
 */
package cc.ralnero.smarthome;

import android.view.View;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.request.CredentialRequest;
import cc.ralnero.ijia2.util.ServiceLauncher;
import cc.ralnero.ijia2.util.TipToaster;

class RetryClickListener implements View.OnClickListener {
    final NetworkStatusBar holder;

    RetryClickListener(NetworkStatusBar holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        AppContext context = AppContext.getInstance();
        if (!context.isNetworkConnected()) {
            TipToaster.showTip(this.holder.page, R.string.check_wifi);
        } else {
            // An errorCode of "4", which ConnectionObserver sets without showing a hint, only
            // hides the bar and does not reconnect.
            if (((BaseActivity) holder.page).errorCode.equals("4")) {
                holder.view.setVisibility(View.GONE);
            } else {
                // The username, password and country id are all read from preferences for the
                // current user.
                String username = Preferences.getCurrentUser();
                String password = Preferences.getPassword(username);
                String countryCode = Preferences.getCountryId(username);
                CredentialRequest request = new CredentialRequest(username, password, countryCode);
                ServiceLauncher.startMessageService(request);
            }
        }
    }
}
