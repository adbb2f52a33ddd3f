/*
 * Single-method callback that receives a LightItem together with an int position.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.LightItem;

public interface OnDeviceClickListener {
	public void onDeviceClick(LightItem item, int pos);
	
}
