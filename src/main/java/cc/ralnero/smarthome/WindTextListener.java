/*
 * Stores each value the picker selects as the page's hourText, replacing the previous one.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.view.PickerListener;

class WindTextListener implements PickerListener {

	final ConverterWindPage page;
	
	WindTextListener (ConverterWindPage page){
		this.page = page;
	}
	
	@Override
	public void onSelect(String arg) {
		this.page.hourText = arg;
	}

}
