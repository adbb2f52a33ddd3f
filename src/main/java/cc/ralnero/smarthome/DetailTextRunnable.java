/*
 * Writes a reading's formatted temperature and humidity into the area page's text views, or "N/A"
 * into both when there is no reading. It changes views, so it must run on the UI thread.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.protocol.HumTemp;

class DetailTextRunnable implements Runnable {
	final AreaDetailPage page;
	private final HumTemp item;
	
	DetailTextRunnable(AreaDetailPage page, HumTemp item) {
		this.page = page;
		this.item = item;
	}
	@Override
	public void run() {
		if (item != null) {
			page.tempText.setText(item.formatTemp());
			page.humText.setText(item.formatHum());
		} else {
			page.tempText.setText("N/A");
			page.humText.setText("N/A");
		}
	}
}
