/*
 * Handler that calls notifyDataSetChanged on the fragment's adapter for message 1 (refreshWhat)
 * and ignores every other message.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class DeviceHandler extends Handler {
	final DeviceFragment fragment;
	DeviceHandler(DeviceFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void handleMessage(Message what) {
		switch (what.what) {
		case 1 : 
			fragment.adapter.notifyDataSetChanged();
			break ;
		default :
			break ;
		}
	}
};
