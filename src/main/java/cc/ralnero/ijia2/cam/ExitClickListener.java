/*
 * Negative button of CamLivePage's error dialog; pressing it finishes the live page.
 */
package cc.ralnero.ijia2.cam;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener {
	
	final CamLivePage page;
	
	ExitClickListener(CamLivePage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.finish();
	}
}
