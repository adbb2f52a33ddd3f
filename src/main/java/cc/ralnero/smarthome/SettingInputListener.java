/*
 * Applies a confirmed device name to the label and to the config object matching conOrAirType,
 * then closes the popup; an empty name is accepted.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.popup.NameConfirmListener;

class SettingInputListener implements NameConfirmListener {
	
	final ConverterSettingPage page;
	
	SettingInputListener (ConverterSettingPage page){
		this.page = page;
	}
	
	@Override
	public void onNameConfirmed(String name) {
		this.page.deviceNameTv.setText(name);
		if (this.page.conOrAirType.equals("con")) {
			this.page.converterConfig.setName(name);
		} else if (this.page.conOrAirType.equals("air_con")) {
			this.page.airConfig.setName(name);
		}
		
		this.page.deviceNamePopup.dismiss();

	}

}
