/*
 * Callback through which the converter fragment passes each device chosen during scene setup.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.model.DeviceItem;

public abstract interface ConverterSelectListener {

	public abstract void onItemSelected(DeviceItem deviceitem);
}
