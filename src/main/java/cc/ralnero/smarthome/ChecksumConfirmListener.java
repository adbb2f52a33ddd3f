/*
 * Commits the checksum picked in a choice dialog by showing its label and passing the index to the
 * device object that matches the page's converter type.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class ChecksumConfirmListener implements DialogInterface.OnClickListener {

	final ConverterHightSettingPage page;
	
	ChecksumConfirmListener(ConverterHightSettingPage page){
		this.page = page;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An out-of-range index changes nothing; a type other than the two named updates only the
		// label.
		if (this.page.parityIndex < this.page.parityArr.length) {
			this.page.parityView.setText(this.page.parityArr[this.page.parityIndex]);
			
			if (this.page.converterType.equals("converter")) {
				this.page.converter.setChecksum(this.page.parityIndex);
			} else if (this.page.converterType.equals("air_converter")) {
				this.page.airConverter.setChecksum(this.page.parityIndex);
			}
			
		}
		
	}

}
