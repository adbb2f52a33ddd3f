/*
 * Accepts a typed control code: a whole number from 1 to 128 is stored on the control, shown, and
 * closes the address dialog.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.popup.NameConfirmListener;
import cc.ralnero.ijia2.util.TipToaster;

class ControlCodeInputListener implements NameConfirmListener {
	
	final ConverterControlSettingPage page;
	
	ControlCodeInputListener(ConverterControlSettingPage page) {
		this.page = page;
	}
	
	@Override
	public void onNameConfirmed (String name){
		try{
			int code = Integer.parseInt(name);
			// A number outside the range, such as 0 or 200, leaves the dialog open and shows no
			// tip; only text that fails to parse, such as "abc", shows one.
			if ((code > 0)&&(code <= 128)){
				this.page.control.setOrderNum(code);
				this.page.deviceNumView.setText(code+"");
				this.page.addressDialog.dismiss();
				
			}
			
		}catch(Exception e){
			TipToaster.showTip(this.page.getApplicationContext(), R.string.converter_setting_ts);
		}
	}

}
