/*
 * Callback through which the host activity receives the controller chosen for a scenario.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.model.DeviceItem;

public interface ConverterSelectionListener {
    public void onConverterSelected(DeviceItem converter);
}
