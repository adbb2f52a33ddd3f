/*
 * Toggles the page image's selected state on the UI thread each time message 0 arrives, so the
 * image blinks.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class AddWallZigbeeFirstHandler extends Handler
{
    final AddWallZigbeeFirstPage page;

    AddWallZigbeeFirstHandler(AddWallZigbeeFirstPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Any other message code returns early. Case 0 falls out of the switch into the toggle.
        switch (message.what) {
        default:
            return;
        case 0:
        }
        this.page.image.setSelected(!this.page.image.isSelected());
    }
}
