/*
 * Handler callback for BaseDetailActivity that passes each message to the activity first, then
 * shows any "EXTRA_HINT" string from the message data as a tip.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cc.ralnero.ijia2.util.TipToaster;

class HintMessageCallback implements Handler.Callback {
	final BaseDetailActivity host;

	HintMessageCallback(BaseDetailActivity host) {
		super();

		this.host = host;
	}

	@Override
	public boolean handleMessage(Message message) {
		host.onHandlerMessage(message);

		Bundle bundle = message.getData();
		if (bundle != null) {
			String message2 = bundle.getString("EXTRA_HINT");
			if (message2 != null) {
				TipToaster.showMessage(host, message2);
			}
		}

		// Returning true marks every message as handled.
		return true;
	}
}
