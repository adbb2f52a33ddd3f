/*
 * Callbacks for threshold rows: a value tapped, ports to edit with the available list, and a scene
 * id chosen.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.protocol.ProtocolItem;

import java.util.List;

public abstract interface ThresholdListener {
	public abstract void onThresholdClick(ProtocolItem threshold);
	public abstract void onPortsChanged(ProtocolItem threshold, List ports);
	public abstract void onSceneChanged(int scene);
}
