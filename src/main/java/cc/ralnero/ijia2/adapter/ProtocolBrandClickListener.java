/*
 * Passes a brand row click to the ProtocolItemView's listener together with the SerialConfig it
 * displays.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

class ProtocolBrandClickListener implements View.OnClickListener {
	final ProtocolItemView owner;
	
	ProtocolBrandClickListener(ProtocolItemView owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onBrandClicked(owner.protocol);
	}
}
