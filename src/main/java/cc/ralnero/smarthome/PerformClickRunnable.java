/*
 * Fires the page's switch button click, so its listener runs as if the user had tapped it.
 */
package cc.ralnero.smarthome;

 class PerformClickRunnable implements Runnable {
	final ControllerAirPage page;

	PerformClickRunnable(ControllerAirPage page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.switchButton.performClick();
	}
}
