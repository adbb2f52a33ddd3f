/*
 * Flips the page's imageView selected state for every message whose what is 0, so that repeated
 * timer messages make it blink.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class SmartSwitchLastHandler extends Handler {
	final SmartSwitchLast page;

	SmartSwitchLastHandler(SmartSwitchLast page) {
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
