/*
 * Runnable posted after a gesture on RemoteControlPage: hides all five direction arrows and shows
 * the tip text again, restoring the idle look of the control area.
 */
package cc.ralnero.smarthome;

import android.view.View;

class HideArrowsTask implements Runnable {
	final RemoteControlPage page;
	
	HideArrowsTask (RemoteControlPage page){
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
