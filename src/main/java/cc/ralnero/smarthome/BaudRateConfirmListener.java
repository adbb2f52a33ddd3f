/*
 * Commits the baud rate picked in a choice dialog by showing its label and passing the index to
 * the device object that matches the page's converter type.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class BaudRateConfirmListener implements DialogInterface.OnClickListener {
	
	final ConverterHightSettingPage page;

	BaudRateConfirmListener (ConverterHightSettingPage page) {
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An out-of-range index changes nothing; a type other than the two named updates only the
		// label.
		if (this.page.baudIndex < this.page.botelvArr.length) {
			this.page.baudView.setText(this.page.botelvArr[this.page.baudIndex]);
			if (this.page.converterType.equals("converter")) {
				this.page.converter.setBaudRate(this.page.baudIndex);
			} else if (this.page.converterType.equals("air_converter")) {
				this.page.airConverter.setBaudRate(this.page.baudIndex);
			}
			
		}
		
	}

}
