/*
 * The host activity implements this to learn which switch and scenario number the user queried.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.model.Device;

public interface ScenarioSelectionCallback {
    void onScenarioSelected(Device device, int i);
}
