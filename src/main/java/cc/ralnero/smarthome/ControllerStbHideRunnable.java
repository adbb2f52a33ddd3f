/*
 * Posted by ControllerStbFragment 800 ms after a gesture. It hides all five arrow markers and
 * shows the tip text again, undoing what onSingleTap and onSlide display.
 */
package cc.ralnero.smarthome;

import android.view.View;

class ControllerStbHideRunnable implements Runnable {
	private final ControllerStbFragment fragment;

	ControllerStbHideRunnable(ControllerStbFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.leftArrow.setVisibility(View.GONE);
		fragment.rightArrow.setVisibility(View.GONE);
		fragment.upArrow.setVisibility(View.GONE);
		fragment.downArrow.setVisibility(View.GONE);
		fragment.centerArrow.setVisibility(View.GONE);
		fragment.tipView.setVisibility(View.VISIBLE);
	}
}
