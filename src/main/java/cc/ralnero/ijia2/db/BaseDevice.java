package cc.ralnero.ijia2.db;

import java.io.Serializable;

/**
 * Common part of a stored device row: its id, name and the floor and room it stands in.
 */
public class BaseDevice implements Serializable {
	private String deviceId;
	private String name;
	private int floorId;
	private int roomId;

	public BaseDevice(String deviceId, String name, int floorId, int roomId) {
		this.deviceId = deviceId;
		this.name = name;
		this.floorId = floorId;
		this.roomId = roomId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getFloorId() {
		return floorId;
	}

	public void setFloorId(int floorId) {
		this.floorId = floorId;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}
