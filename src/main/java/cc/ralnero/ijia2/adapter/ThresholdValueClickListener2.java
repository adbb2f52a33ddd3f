/*
 * Passes the row's ProtocolItem to the owner's callback through onThresholdSelected when the value
 * row is clicked.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

class ThresholdValueClickListener2 implements View.OnClickListener {
	final ThresholdItemView owner;
	ThresholdValueClickListener2(ThresholdItemView owner) {
		this.owner = owner;
	}

	
	@Override
	public void onClick(View v) {
		owner.callback.onThresholdSelected(owner.model);
	}
}
