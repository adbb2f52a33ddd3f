/*
 * Applies a confirmed name to the page's label and control, then closes the name dialog; an empty
 * name is ignored and the dialog stays open.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.popup.NameConfirmListener;

class ControlNameInputListener implements NameConfirmListener {
	
	final ConverterControlSettingPage page;
	
	ControlNameInputListener(ConverterControlSettingPage page){
		this.page = page;
	}
	
	@Override
	public void onNameConfirmed (String name){
		if (name.length() > 0) {
			this.page.nameView.setText(name);
			this.page.control.setName(name);
			this.page.nameDialog.dismiss();
		}
	}

}
