/*
 * Passes a click on the threshold value row to the ThresholdItemView2's listener with the item it
 * shows.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

class ThresholdClickListener implements View.OnClickListener {
	final ThresholdItemView2 owner;

	ThresholdClickListener(ThresholdItemView2 owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onThresholdClicked(owner.threshold);
	}

}
