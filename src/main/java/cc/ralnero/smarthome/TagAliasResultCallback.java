/*
 * Handles the result of setting the push alias for WelcomePage. It logs the code, and on a 6002
 * timeout it schedules a retry one minute later if the network is available; in every case it
 * passes the log text to PushAliasHelper.showResult. The retry is message 1001 carrying the alias,
 * which WelcomeAliasHandler turns into another setAliasAndTags call with this same callback, so
 * timeouts can keep repeating.
 */
package cc.ralnero.smarthome;

import android.util.Log;

import cc.ralnero.ijia2.jpush.PushAliasHelper;
import cc.ralnero.ijia2.util.LogUtil;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

class TagAliasResultCallback implements TagAliasCallback {

    final WelcomePage page;

    TagAliasResultCallback(WelcomePage page) {
        this.page = page;
    }

    @Override
    public void gotResult(int code, String alias, Set tags) {
        String log;
        switch (code) {
            case 0:
                log = "Set tag and alias success";
                LogUtil.log(WelcomePage.TAG, log);
                break;
            case 6002:
                log = "Failed to set alias and tags due to timeout. Try again after 60s.";
                LogUtil.log(WelcomePage.TAG, log);
                if (PushAliasHelper.isNetworkAvailable(page.getApplicationContext())) {
                    // 1000 * 60 = 60000 ms, the delay given in the log text.
                    page.handler.sendMessageDelayed(
                            page.handler.obtainMessage(1001, alias), 1000 * 60);
                } else {
                    LogUtil.log(WelcomePage.TAG, "No network");
                }
                break;

            default:
                log = "Failed with errorCode = " + code;
                Log.e(WelcomePage.TAG, log);
        }
        PushAliasHelper.showResult(log, page.getApplicationContext());
    }
}
