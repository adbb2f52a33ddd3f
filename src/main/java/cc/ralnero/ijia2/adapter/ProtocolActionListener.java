/*
 * Callbacks that a ProtocolItemView's four row listeners invoke with its SerialConfig; the hosting
 * activity must implement them.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.protocol.SerialConfig;

public interface ProtocolActionListener {
	void onTypeClicked(SerialConfig config);
	void onBrandClicked(SerialConfig config);
	void onModelClicked(SerialConfig config);
	void onBaudRateClicked(SerialConfig config);
}
