/*
 * Receives BaseActivity's status broadcasts and hands each one to the page's onConnectionBroadcast
 * hook first. It then finishes the page on logout, or toasts a fixed message for the
 * gateway-not-found and connection-failed actions.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;

class ConnectionStateReceiver extends BroadcastReceiver {
    final BaseActivity page;

    ConnectionStateReceiver(BaseActivity page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for every action, including the three service-lifecycle actions that get no further
        // handling here.
        page.onConnectionBroadcast(context, intent);
        String action = intent.getAction();
        if (!IntentConstants.ACTION_MSG_SERVICE_STARTING.equals(action) &&
                !IntentConstants.ACTION_MSG_SERVICE_READY.equals(action) &&
                !IntentConstants.ACTION_MSG_SERVICE_QUIT.equals(action)) {
            if (IntentConstants.ACTION_LOGOUT.equals(action)) {
                page.exitPage();
            } else if (IntentConstants.ACTION_LOCAL_GATEWAY_NOT_FOUND.equals(action)) {
                TipToaster.showMessage(page, "连接失败，未发现智能网关");
            } else if (IntentConstants.ACTION_CONNECTION_FAILED.equals(action)) {
                TipToaster.showMessage(page, "网络连接超时");
            }
        }
    }

}
