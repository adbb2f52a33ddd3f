/*
 * Holds one air box's data on top of BaseDevice's id, name, floor and room, adding a city, a
 * detection interval and an in-memory online flag; AirboxDao builds it from, and writes it to, the
 * airbox table.
 */
package cc.ralnero.ijia2.db;

import cc.ralnero.ijia2.model.TypedItem;

public class AirboxDevice extends BaseDevice implements TypedItem {
	private int detectionInterval;
	private String city;
	/**
	 * Not persisted: AirboxDao's toValues never writes it and find and loadAll never read it, so
	 * every loaded object starts with false.
	 */
	private boolean online;
	
	public AirboxDevice(String deviceId, String name, String city, int floorId,
			int roomId, int detectionInterval, int deviceType) {
		super(deviceId, name, floorId, roomId);
		this.city = city;
		this.detectionInterval = detectionInterval;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
	
	public void setOnline(boolean online) {
		this.online = online;
	}
	
	public void setDetectionInterval(int detectionInterval) {
		this.detectionInterval = detectionInterval;
	}

	public int getDetectionInterval() {
		return detectionInterval;
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * Returns 6 whatever deviceType was passed to the constructor; AirboxDao writes this value
	 * into device_type.
	 */
	@Override
	public int getType() {
		return 6;
	}

}
