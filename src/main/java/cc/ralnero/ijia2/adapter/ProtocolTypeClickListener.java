/*
 * Passes a type row click to the ProtocolItemView's listener together with the SerialConfig it
 * displays.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

class ProtocolTypeClickListener implements View.OnClickListener {
	final ProtocolItemView owner;
	
	ProtocolTypeClickListener(ProtocolItemView owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onTypeClicked(owner.protocol);
	}
}
