/*
 * Redraws the air box list when a message with what 1 arrives. Messages with any other code are
 * ignored.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class ListRefreshHandler extends Handler {
	final AirboxListPage page;
	
	ListRefreshHandler(AirboxListPage page) {
		this.page = page;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			page.airboxAdapter.notifyDataSetChanged();
			break;
		}
	}

}
