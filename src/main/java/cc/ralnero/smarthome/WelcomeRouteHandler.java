/*
 * Carries out WelcomePage's routing by message code: 10 checks the login and enters, 11 goes to
 * the login page, and 12 opens GatewayConfigPage and finishes the welcome page; other codes are
 * ignored.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class WelcomeRouteHandler extends Handler {

    final WelcomePage page;

    WelcomeRouteHandler(WelcomePage welcomePage) {
        this.page = welcomePage;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                page.checkLoginAndEnter();
                break;
            case 11:
                page.goToLogin();
                break;
            case 12:
                Intent intent = new Intent(page, GatewayConfigPage.class);
                page.startActivity(intent);
                // finish the welcome page
                page.finish();
                break;
            default:
                break;
        }
    }
}
