/*
 * Handles every message sent to a BaseActivity's Handler. The page's onHandlerMessage runs first,
 * then any EXTRA_HINT string in the message data is toasted, but only while the page is visible.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cc.ralnero.ijia2.util.TipToaster;

class MessageHandlerCallback implements Handler.Callback {
    final BaseActivity page;

    MessageHandlerCallback(BaseActivity page) {
        this.page = page;
    }

    @Override
    public boolean handleMessage(Message message) {
        page.onHandlerMessage(message);

        Bundle bundle = message.getData();
        if (bundle != null) {
            String hint = bundle.getString("EXTRA_HINT");
            if (page.visible && hint != null) {
                TipToaster.showMessage(page, hint);
            }
        }
        // Returning true marks the message as handled, so the Handler's own handleMessage is not
        // called as well.
        return true;
    }
}
