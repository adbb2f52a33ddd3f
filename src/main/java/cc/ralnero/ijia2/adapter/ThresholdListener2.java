/*
 * Callback that a ThresholdItemView2 row invokes with the ProtocolItem whose value row was tapped.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.protocol.ProtocolItem;

public interface ThresholdListener2 {
	void onThresholdClicked(ProtocolItem threshold);
}
