package cc.ralnero.ijia2.model;

import cc.ralnero.ijia2.h.devices.DeviceType;

/**
 * A switch device (protocol converter) that also carries the three converter settings, stored as
 * ptl_convert_type, ptl_convert_brand and ptl_convert_model.
 */
public class ExtendedDevice extends Device {
	private final int level;
	private final int speed;
	private final int mode;

	public ExtendedDevice(int deviceId, String name, int kind, int subKind, DeviceType deviceKind,
			String code, int flags, String extra, int position, int level, int speed, int mode) {
		super(deviceId, name, kind, subKind, deviceKind, code, flags, extra, position);
		this.level = level;
		this.speed = speed;
		this.mode = mode;
	}

	public int getLevel() {
		return level;
	}

	public int getSpeed() {
		return speed;
	}

	public int getMode() {
		return mode;
	}
}
