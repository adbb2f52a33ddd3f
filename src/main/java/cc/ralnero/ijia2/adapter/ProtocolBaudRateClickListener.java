/*
 * Passes a baud-rate row click to the item view's listener with its config; the constructor there
 * always sets that listener.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

class ProtocolBaudRateClickListener implements View.OnClickListener {
	final ProtocolItemView owner;
	
	ProtocolBaudRateClickListener(ProtocolItemView owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onBaudRateClicked(owner.protocol);
	}
}
