/*
 * Dialog handler for one timer on SocketPage. Only item 0 acts: it sends controlDeviceTimer with
 * action code 2 for that timer and shows progress. The returned mark is not kept, and any other
 * item does nothing.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.remote.RemoteCommands;

class SocketPageDialogClickListener implements DialogInterface.OnClickListener {
	private final TimerSetting device;
	final SocketPage page;

	SocketPageDialogClickListener(SocketPage page, TimerSetting device) {
		super();

		this.page = page;
		this.device = device;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				RemoteCommands.controlDeviceTimer(page.socket.getSocketId(), device, 2);
				page.showProgress(true);
				break;
		}
	}
}
