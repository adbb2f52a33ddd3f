/*
 * Each timer run requests the socket's update state with getDeviceUpdating and stores the returned
 * mark in doneMark, replacing the previous run's mark.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.remote.RemoteCommands;

import java.util.TimerTask;

class SocketInformationLoadTask extends TimerTask {
	final SocketInformationPage page;

	SocketInformationLoadTask(SocketInformationPage page) {
		super();

		this.page = page;
	}

	@Override
	public void run() {
		page.doneMark = RemoteCommands.getDeviceUpdating(page.socket.getSocketId());
	}
}
