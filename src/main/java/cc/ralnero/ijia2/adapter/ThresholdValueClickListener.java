/*
 * Reports the threshold to the controller's listener when its value row is tapped; any editing is
 * left to the listener.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.protocol.ProtocolItem;

class ThresholdValueClickListener implements View.OnClickListener {
	private final ProtocolItem threshold;
	final ThresholdListController owner;

	ThresholdValueClickListener(ThresholdListController owner, ProtocolItem th) {
		this.owner = owner;
		this.threshold = th;
	}
	@Override
	public void onClick(View onClickListener) {
		owner.listener.onThresholdClick(this.threshold);
	}
}
