package cc.ralnero.ijia2.db;

/**
 * One row of the port table: a port of a switch panel and the device bound to it.
 */
public class PortDevice {
	private final int portId;
	private final String switchDeviceId;
	private final String portName;
	private final int roomId;
	private final int deviceId;
	private boolean removed;

	public PortDevice(int portId, String switchDeviceId, String portName, int roomId, int deviceId) {
		this.portId = portId;
		this.switchDeviceId = switchDeviceId;
		this.portName = portName;
		this.roomId = roomId;
		this.deviceId = deviceId;
	}

	public int getPortId() {
		return portId;
	}

	public String getSwitchDeviceId() {
		return switchDeviceId;
	}

	public String getPortName() {
		return portName;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public boolean isRemoved() {
		return removed;
	}
}
