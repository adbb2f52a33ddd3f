/*
 * Flips the page's imageView selected state on each message whose what is 0, so repeated messages
 * make it blink. Other codes are ignored.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class SmartSwitchConfigHandler extends Handler {
	final SmartSwitchConfigPage page;

	SmartSwitchConfigHandler(SmartSwitchConfigPage page) {
		super();

		this.page = page;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				page.imageView.setSelected(!page.imageView.isSelected());
				break;
		}
	}
}
