/*
 * Holds one switch row: its number, name, floor and room, type, device id string, port count and
 * gateway id. Every field but lampType is final. The eight-argument constructor leaves lampType at
 * 0, and the nine-argument one delegates to it and then sets lampType.
 */
package cc.ralnero.ijia2.db;

/**
 * One row of the switch table.
 */
public class SwitchDevice2 {
	private final int switchId;
	private final String switchName;
	private final int floorId;
	private final int roomId;
	private final int switchType;
	private final String switchDeviceId;
	private final int portSum;
	private final String gatewayId;
	/**
	 * Not final because only the longer constructor assigns it; rows built without it read 0.
	 */
	private int lampType;

	public SwitchDevice2(int switchId, String switchName, int floorId, int roomId, int switchType,
			String switchDeviceId, int portSum, String gatewayId) {
		this.switchId = switchId;
		this.switchName = switchName;
		this.floorId = floorId;
		this.roomId = roomId;
		this.switchType = switchType;
		this.switchDeviceId = switchDeviceId;
		this.portSum = portSum;
		this.gatewayId = gatewayId;
	}

	public SwitchDevice2(int switchId, String switchName, int floorId, int roomId, int switchType,
			String switchDeviceId, int portSum, String gatewayId, int lampType) {
		// Delegating keeps the eight shared assignments in one place, so a new common field needs
		// adding only once.
		this(switchId, switchName, floorId, roomId, switchType, switchDeviceId, portSum, gatewayId);
		this.lampType = lampType;
	}

	public int getSwitchId() {
		return switchId;
	}

	public String getSwitchName() {
		return switchName;
	}

	public int getFloorId() {
		return floorId;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getSwitchType() {
		return switchType;
	}

	public String getSwitchDeviceId() {
		return switchDeviceId;
	}

	public int getPortSum() {
		return portSum;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public int getLampType() {
		return lampType;
	}
}
