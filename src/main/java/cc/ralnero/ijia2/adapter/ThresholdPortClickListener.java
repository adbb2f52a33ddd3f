/*
 * When a row's port part is tapped, passes the threshold and the controller's shared port list to
 * the listener.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.protocol.ProtocolItem;

class ThresholdPortClickListener implements View.OnClickListener {
	private final ProtocolItem threshold;
	final ThresholdListController owner;

	ThresholdPortClickListener(ThresholdListController owner, ProtocolItem th) {
		this.owner = owner;
		this.threshold = th;
	}
	@Override
	public void onClick(View onClickListener) {
		owner.listener.onPortsChanged(this.threshold, owner.ports);
	}
}
