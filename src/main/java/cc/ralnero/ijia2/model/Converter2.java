/*
 * Describes one converter device and exposes it through DeviceItem so it can be listed beside
 * other devices. Besides id, name and type, it stores room and floor ids, a port count and port
 * device type, baud rate and checksum settings, an extra text line and a raw item list. Selection
 * and disabled flags are kept locally and reported through isSelected and isDeviceState. getArea
 * builds an AreaItem from the stored room and floor ids, while getDevice yields null.
 */
package cc.ralnero.ijia2.model;

import cc.ralnero.app.R;

import java.io.Serializable;
import java.util.List;

public class Converter2  implements DeviceItem, Serializable {
	private int deviceType;

	private String deviceId;

	private String name;

	private int roomId;

	private int portCount;

	/**
	 * Defaults to a single space, which the nine-argument constructor keeps; the ten-argument one
	 * replaces it with extraInfo, null included.
	 */
	private String extraText = " ";

	private List items;

	private int floodId;

	private int portDeviceType;

	private int baudRate;

	private int checksum;

	public Converter2() {

	}

	public Converter2(String deviceId, String name, int deviceType, int roomId,
			int floodId, int portDeviceType, int portCount, int baudRate,
			int checksum) {
		super();
		this.deviceType = deviceType;
		this.deviceId = deviceId;
		this.name = name;
		this.roomId = roomId;
		this.portCount = portCount;
		this.floodId = floodId;
		this.portDeviceType = portDeviceType;
		this.baudRate = baudRate;
		this.checksum = checksum;
	}

	public Converter2(String deviceId, String name, int deviceType, int roomId,
			int floodId, int portDeviceType, int portCount, int baudRate,
			int checksum, String extraInfo) {
		super();
		this.deviceType = deviceType;
		this.deviceId = deviceId;
		this.name = name;
		this.roomId = roomId;
		this.portCount = portCount;
		this.extraText = extraInfo;
		this.floodId = floodId;
		this.portDeviceType = portDeviceType;
		this.baudRate = baudRate;
		this.checksum = checksum;
	}

	public String getExtraText() {
		return extraText;
	}

	public void setPortCount(int portCount) {
		this.portCount = portCount;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public void setItems(List items) {
		this.items = items;
	}

	/**
	 * These back setSelected/isSelected and setDeviceState/isDeviceState, and both start false.
	 */
	private boolean checked = false;

	private boolean disabled = false;

	@Override
	public void setSelected(boolean selected) {
		this.checked = selected;
	}

	public List getItems() {
		return items;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * The argument is stored as the disabled flag, so isDeviceState returning true means disabled.
	 */
	@Override
	public void setDeviceState(boolean disabled) {
		this.disabled = disabled;
	}

	public int getPortCount() {
		return portCount;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the stored deviceType rather than a fixed number, unlike LightItem and CurtainItem.
	 */
	@Override
	public int getType() {
		return deviceType;
	}

	public void setFloodId(int floodId) {
		this.floodId = floodId;
	}

	@Override
	public String getId() {
		return deviceId;
	}

	public void setPortDeviceType(int portDeviceType) {
		this.portDeviceType = portDeviceType;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}

	public int getFloodId() {
		return floodId;
	}

	public int getPortDeviceType() {
		return portDeviceType;
	}

	public int getBaudRate() {
		return baudRate;
	}

	public int getChecksum() {
		return checksum;
	}

	@Override
	public int getIconResId() {
		return R.drawable.converter_control_icon1;
	}

	@Override
	public int getColor() {
		return 0;
	}

	@Override
	public boolean isSelected() {
		return checked;
	}

	@Override
	public boolean isDeviceState() {
		return disabled;
	}

	/**
	 * Builds a new AreaItem on every call from roomId and floodId with the fixed name "aa", so two
	 * calls return distinct objects and a later setRoomId or setFloodId shows in the next call.
	 */
	@Override
	public AreaItem getArea() {
		AreaItem area = new AreaItem(roomId, "aa", floodId);
		return area;
	}

	@Override
	public Device getDevice() {
		return null;
	}

	@Override
	public String toString() {
		return "Converter [device_Id=" + deviceId + ", name=" + name
				+ ", device_type=" + deviceType + ", roomId=" + roomId
				+ ", floodId=" + floodId + ", portDeviceType=" + portDeviceType
				+ ", baudRate=" + baudRate + ", checksum=" + checksum + "]";
	}
}
