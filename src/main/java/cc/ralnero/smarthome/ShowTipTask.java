/*
 * Runnable posted after a gesture on RemoteControlFragment: hides all five direction arrows and
 * shows the tip text again, the same steps HideArrowsTask takes for RemoteControlPage.
 */
package cc.ralnero.smarthome;

import android.view.View;

class ShowTipTask implements Runnable {
	final RemoteControlFragment page;
	
	ShowTipTask (RemoteControlFragment page){
		this.page = page;
	}
	
	public void run() {
		this.page.leftArrow.setVisibility(View.GONE);
		this.page.rightArrow.setVisibility(View.GONE);
		this.page.upArrow.setVisibility(View.GONE);
		this.page.downArrow.setVisibility(View.GONE);
		this.page.centerArrow.setVisibility(View.GONE);

		this.page.tipText.setVisibility(View.VISIBLE);
	}
}
