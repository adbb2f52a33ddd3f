/*
 * Performs the delayed push-alias retry for WelcomePage: message 1001 calls
 * JPushInterface.setAliasAndTags with the alias from msg.obj, no tags and page.pushCallback; any
 * other code is only logged.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cc.ralnero.ijia2.util.LogUtil;

import cn.jpush.android.api.JPushInterface;

class WelcomeAliasHandler extends Handler {

    final WelcomePage page;

    WelcomeAliasHandler(WelcomePage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                Log.d(WelcomePage.TAG, "Set alias in handler.");
                // msg.obj must hold the alias String that TagAliasResultCallback put into message
                // 1001.
                JPushInterface.setAliasAndTags(
                        page.getApplicationContext(),
                        (String) msg.obj,
                        null,
                        page.pushCallback);
                break;

            default:
                LogUtil.log(WelcomePage.TAG, "Unhandled msg - " + msg.what);
        }
    }
}
