/*
 * Every message this handler receives flips the selected state of the page's guide image, so a
 * steady stream of messages makes it alternate between its two looks.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class AddDeviceGuideHandler extends Handler {
	final AddDeviceGuidePage page;
    AddDeviceGuideHandler(AddDeviceGuidePage addDeviceGuidePage) {
        this.page = addDeviceGuidePage;
    }
    public void handleMessage(Message message) {
        this.page.guideImage.setSelected(!this.page.guideImage.isSelected());
    }
}
