/*
 * Flips the page's imageView selected state for every message whose what is 0, so periodic
 * messages make it blink.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class SmartSwitchThreeHandler extends Handler {
	final SmartSwitchThree page;

	SmartSwitchThreeHandler(SmartSwitchThree page) {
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
