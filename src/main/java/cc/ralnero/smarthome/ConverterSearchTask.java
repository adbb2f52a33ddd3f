/*
 * Timer task that, on each run, posts an empty message with code 0 to the page's handler.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class ConverterSearchTask extends TimerTask {
	final AddConverterScePage page;

	ConverterSearchTask(AddConverterScePage addconverterscepage) {
		super();

		this.page = addconverterscepage;
	}

	@Override
	public void run() {
		
			this.page.handler.sendEmptyMessage(0);
		
	}
}
