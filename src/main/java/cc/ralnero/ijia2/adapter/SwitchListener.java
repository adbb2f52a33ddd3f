/*
 * Callback receiving the Device whose abnormal label was tapped in SwitchExpListAdapter.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.Device;

public interface SwitchListener {
	public void onChildClick2(Device d);
}
