/*
 * When the outro scene row is tapped, sends the threshold's extra value as the scene to the owning
 * controller's listener.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.protocol.ProtocolItem;

class ThresholdOutroClickListener implements View.OnClickListener {
	private final ProtocolItem threshold;
	final ThresholdListController owner;

	ThresholdOutroClickListener(ThresholdListController owner, ProtocolItem threshold) {
		this.owner = owner;
		this.threshold = threshold;
	}
	@Override
	public void onClick(View onClickListener) {
		owner.listener.onSceneChanged(this.threshold.getExtra());
	}
}
