/*
 * Callbacks that PortConfigView's row click listeners invoke with the port whose name, area or
 * device row was tapped.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.PortItem;

public interface PortConfigListener {
	void onPortNameClicked(PortItem port);
	void onPortAreaClicked(PortItem port);
	void onDeviceNumClicked(PortItem port);
}
