/*
 * Sends an on or off request for one socket timer when its row switch is clicked.
 */
package cc.ralnero.smarthome;

import android.view.View;

import cc.ralnero.ijia2.remote.RemoteCommands;

class SocketPageViewClickListener implements View.OnClickListener {
	final SocketPage page;

	SocketPageViewClickListener(SocketPage page) {
		super();

		this.page = page;
	}

	@Override
	public void onClick(View view) {
		// The view's tag must be an Integer index into page.timers whose entry is a TimerItem; any
		// other tag throws ClassCastException.
		page.toggleHolder = (TimerItem) page.timers.get((Integer) view.getTag());

		// A selected view sends 0 and an unselected one sends 1, and the request mark is kept in
		// toggleMark.
		page.toggleMark = RemoteCommands.controlDeviceTimer(page.socket.getSocketId(), page.toggleHolder.getTimer(), view.isSelected() ? 0 : 1);
		page.showProgress(true);
	}
}
