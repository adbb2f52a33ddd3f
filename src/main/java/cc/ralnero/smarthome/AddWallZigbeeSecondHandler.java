/*
 * Flips the page image's selected state each time message 0 arrives, so a timer posting 0
 * repeatedly makes it blink.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class AddWallZigbeeSecondHandler extends Handler
{
    final AddwallZigbeeSecondPage page;

    AddWallZigbeeSecondHandler(AddwallZigbeeSecondPage page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Only code 0 acts. Other codes break out with nothing changed.
        switch (message.what) {
            default:
                break;
            case 0:
                this.page.image.setSelected(this.page.image.isSelected() ? false : true);
                return;
        }
    }
}
