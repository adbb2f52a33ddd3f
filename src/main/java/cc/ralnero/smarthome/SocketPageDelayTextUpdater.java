/*
 * Runnable that sets the page's countdown text on the UI thread. It joins socket_delay_tip, the
 * formatted delay, socket_delay_tip2 and delayActionText in that order.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;

class SocketPageDelayTextUpdater implements Runnable {
	/**
	 * The delay text is fixed when the runnable is built, so it shows the value from the tick that
	 * created it.
	 */
	private final String delay;
	final SocketPageCountdownTask task;

	SocketPageDelayTextUpdater(SocketPageCountdownTask task, String delay) {
		super();

		this.task = task;
		this.delay = delay;
	}

	@Override
	public void run() {
		task.page.delayCountDownView.setText(
				new StringBuilder(String.valueOf(task.page.getString(R.string.socket_delay_tip)))
						.append(delay)
						.append(task.page.getString(R.string.socket_delay_tip2))
						.append(task.page.delayActionText)
						.toString());
	}
}
