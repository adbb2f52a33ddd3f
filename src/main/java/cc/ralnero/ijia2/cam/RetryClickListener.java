/*
 * Positive button of CamLivePage's error dialog. It rebuilds the login and play parameters from
 * the Intent, then starts a new login-and-play task.
 */
package cc.ralnero.ijia2.cam;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
	
	final CamLivePage page;
	
	RetryClickListener(CamLivePage page) {
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.readLoginParams();
		page.startLoginAndPlay();
	}
}
