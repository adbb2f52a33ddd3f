/*
 * Receives row clicks from ThresholdItemView: a scene-row click brings the sub id, and a value-row
 * click brings the whole ProtocolItem.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.protocol.ProtocolItem;

public interface ThresholdCallback {
	public void onSceneSelected(int subid);
	public void onThresholdSelected(ProtocolItem model);
}
