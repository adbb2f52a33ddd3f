package cc.ralnero.ijia2.db;

/**
 * One row of the socket table. Rows from tables older than version 14 have no type, gateway or
 * number and keep 0 / null for them.
 */
public class Device extends BaseDevice {
	private int deviceType;
	private String gatewayId;
	private int numb;

	public Device(String deviceId, String name, int floorId, int roomId) {
		super(deviceId, name, floorId, roomId);
	}

	public Device(String deviceId, String name, int floorId, int roomId, int deviceType) {
		this(deviceId, name, floorId, roomId);
		this.deviceType = deviceType;
	}

	public Device(String deviceId, String name, int floorId, int roomId, int deviceType,
			String gatewayId, int numb) {
		this(deviceId, name, floorId, roomId, deviceType);
		this.gatewayId = gatewayId;
		this.numb = numb;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public String getGatewayId() {
		return gatewayId;
	}

	public int getNumb() {
		return numb;
	}
}
