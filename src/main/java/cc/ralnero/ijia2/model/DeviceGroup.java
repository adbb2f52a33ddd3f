package cc.ralnero.ijia2.model;

/**
 * A group header of a device list: its title, icon and the device type code it stands for.
 */
public class DeviceGroup {
	private final String name;
	private final int iconResId;
	private final int type;

	public DeviceGroup(String name, int iconResId, int type) {
		this.name = name;
		this.iconResId = iconResId;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getType() {
		return type;
	}
}
