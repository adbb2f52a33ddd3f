/*
 * Handler bound to the creating thread's looper that toggles the selected state of the
 * AddConverterScePage image on every message, whatever its what value.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class ConverterSelectHandler extends Handler {

	final AddConverterScePage page;

	ConverterSelectHandler(AddConverterScePage scenePage) {
		super();
		page = scenePage;
	}

	public void handleMessage(Message msg) {
		page.image.setSelected(!page.image.isSelected());
	}
}
