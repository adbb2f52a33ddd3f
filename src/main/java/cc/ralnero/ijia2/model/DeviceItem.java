/*
 * Common view of any selectable item in scene lists: id, name, icon, colour, area, device, type
 * and selection flags.
 */
package cc.ralnero.ijia2.model;

public interface DeviceItem {
    String getId();

    String getName();

    int getIconResId();

    int getColor();

    boolean isSelected();

    boolean isDeviceState();

    AreaItem getArea();

    Device getDevice();

    void setSelected(boolean b);

    void setDeviceState(boolean deviceState);

	int getType();

}
