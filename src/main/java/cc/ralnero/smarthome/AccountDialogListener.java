/*
 * Handles a click in the airbox choice dialog. It saves the selected device's id as the current
 * user's airbox and shows that device's name on the account page.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.prefs.Preferences;

class AccountDialogListener implements DialogInterface.OnClickListener {
    AccountDialogListener(AccountSettingPage page) {
        this.page = page;
    }

    final AccountSettingPage page;

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        // The bounds check skips any index at or past the end of airboxList, so neither the
        // preference nor the text changes then.
        if (page.selectedAirboxIndex < page.airboxList.size()) {
            Preferences.setAirbox(
                Preferences.getCurrentUser(),
                ((AirboxDevice) page.airboxList.get(page.selectedAirboxIndex)).getDeviceId()
            );

            page.airboxText.setText(((AirboxDevice) page.airboxList.get(page.selectedAirboxIndex)).getName());
        }

    }
}
