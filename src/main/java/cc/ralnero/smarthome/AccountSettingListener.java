/*
 * Saves a confirmed phone number on the account settings page, sends it as a profile update and
 * closes the page's popup.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.popup.NameConfirmListener;
import cc.ralnero.ijia2.remote.RemoteCommands;

class AccountSettingListener implements NameConfirmListener {
    final AccountSettingPage page;

    AccountSettingListener(AccountSettingPage page) {
        this.page = page;
    }

    @Override
    public void onNameConfirmed(String phoneNumber) {
        page.userPhone = phoneNumber;
        // Only the phone number is sent and the other five profile fields go as empty strings. The
        // returned mark is kept in passwordMark so the page can match the reply to this request.
        page.passwordMark = RemoteCommands.updateUserProfile(phoneNumber, "", "", "", "", "");
        page.cityPopup.dismiss();
    }
}
