/*
 * Reapplies the page's saved state unless AirStateReceiver has flagged that a reply is still
 * awaited.
 */
package cc.ralnero.smarthome;

 class DelayedRefreshRunnable implements Runnable {
	final ControllerAirPage page;

	DelayedRefreshRunnable(ControllerAirPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		if (!page.waitingReply)
			page.applyState(page.savedState);
	}
}
