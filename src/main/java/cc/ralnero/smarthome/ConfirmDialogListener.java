/*
 * Sends the stored timer setting to the current controller's device when the dialog reports index
 * 0. Every other value is ignored.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.request.TimerSetting;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final ControllerAirPage page;
	private final TimerSetting command;

	ConfirmDialogListener(ControllerAirPage page, TimerSetting command) {
		this.page = page;
		this.command = command;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		// Platform button constants such as BUTTON_POSITIVE are negative, so 0 matches only the
		// first list item.
		case 0:
			RemoteCommands.controlDeviceTimer(this.page.controller.getDeviceIdText(), this.command, 0);
			break;
		default:
			break;
		}
	}
}
