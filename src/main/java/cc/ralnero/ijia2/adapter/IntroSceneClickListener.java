/*
 * Passes the clicked threshold's sub id to the owner's callback through onSceneSelected.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

class IntroSceneClickListener implements View.OnClickListener {
	final ThresholdItemView owner;
	IntroSceneClickListener(ThresholdItemView owner) {
		this.owner = owner;
	}

	
	@Override
	public void onClick(View v) {
		owner.callback.onSceneSelected(owner.model.getSubId());
	}
}
