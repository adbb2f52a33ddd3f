/*
 * Forwards a click on one port's area row to the PortConfigView's listener when one is set, then
 * logs the port id under the view's tag in either case.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.util.LogUtil;

class PortAreaClickListener implements View.OnClickListener {
	final PortConfigView owner;
	private final PortItem port;
	
	PortAreaClickListener(PortConfigView owner, PortItem port){
		this.owner = owner;
		this.port = port;
	}

	@Override
	public void onClick(View v) {
		if (null != owner.listener) {
			owner.listener.onPortAreaClicked(port);
		}
		LogUtil.log(PortConfigView.TAG, port.getPortId()+"");
	}
	
	
}
