/*
 * Passes a model row click to the ProtocolItemView's listener together with the SerialConfig it
 * displays.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

class ProtocolModelClickListener implements View.OnClickListener {
	final ProtocolItemView owner;
	
	ProtocolModelClickListener(ProtocolItemView owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.listener.onModelClicked(owner.protocol);
	}
}
