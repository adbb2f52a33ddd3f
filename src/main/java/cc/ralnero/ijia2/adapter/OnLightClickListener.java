/*
 * Callback that LightClickListener2 fires with the adapter's current light and the row position.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.LightItem;

public interface OnLightClickListener {
	public void onLightClick(LightItem item, int pos);
	
}
