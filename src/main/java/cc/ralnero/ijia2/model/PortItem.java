/*
 * Describes one switch port and where it sits: port and switch ids, a name, room, floor and device
 * ids, an action, and optional area and switch-device links. The getResolved methods prefer the
 * linked area or device over the raw fields, so linking or clearing them changes what callers see.
 * reset puts the placement ids back to -1 and drops the area, and setDisabled always runs it
 * first.
 */
package cc.ralnero.ijia2.model;

import cc.ralnero.ijia2.db.PortDevice;
import cc.ralnero.ijia2.protocol.SwitchState;

import java.io.Serializable;

public class PortItem implements Serializable,Cloneable
{
	private int portId;

	private int switchId;

	private String name;

	/**
	 * -1 marks an unset id: roomId, floorId and deviceId start there, and reset returns them to
	 * it.
	 */
	private int roomId = -1;

	private int floorId = -1;

	private int deviceId = -1;

	private SwitchState action = SwitchState.ON;

	private AreaItem areaItem;

	private Device switchItem;

	private String switchDeviceId;

	private boolean checked = false;

	private boolean disabled = false;

	public PortItem(int switchId, int floorId, int roomId, int deviceId)
	{
		super();
		this.switchId = switchId;
		this.floorId = floorId;
		this.roomId = roomId;
		this.deviceId = deviceId;
	}


	/**
	 * With this constructor floorId stays -1 and switchId stays 0.
	 */
	public PortItem(int portId, String switchDeviceId, String name, int roomId,
			int deviceId)
	{
		super();

		this.portId = portId;
		this.switchDeviceId = switchDeviceId;
		this.name = name;
		this.roomId = roomId;
		this.deviceId = deviceId;
	}

	private void reset()
	{
		setAreaItem(null);
		setDeviceId(-1);
		this.roomId = -1;
		this.floorId = -1;
	}

	public void setSwitchItem(Device switchItem)
	{
		this.switchItem = switchItem;
	}

	public void setAreaItem(AreaItem areaItem)
	{
		this.areaItem = areaItem;
	}

	public void setAction(SwitchState action)
	{
		this.action = action;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDeviceId(int deviceId)
	{
		this.deviceId = deviceId;
	}

	@Override
	public Object clone() {
		// Object.clone makes a shallow copy. Since this class is Cloneable the catch is not
		// expected to run, and null is returned only if it does.
		Object obj = null;
		try 
		{
			obj = super.clone();
		} 
		catch (CloneNotSupportedException e) 
		{
			e.printStackTrace();
		}

		return obj;
	}

	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}

	public void setDisabled(boolean disabled)
	{
		// Clears the area, device id, room and floor before storing the flag, even when disabled
		// is false.
		reset();

		this.disabled = disabled;
	}

	public String getName()
	{
		return name;
	}

	// 得到当前控制设备的设备id
	public String getResolvedSwitchDeviceId()
	{
		// With no device linked, "ab" becomes "AB"; a null switchDeviceId would throw here.
		return getDevice() != null ? getDevice().getCode() : switchDeviceId.toUpperCase();
	}

	public int getPortId() {
		return portId;
	}

	// 得到控制设备的id int类型
	public int getResolvedSwitchId()
	{
		return getDevice() != null ? getDevice().getDeviceId() : switchId;
	}

	public int getResolvedFloorId()
	{
		// The floor comes from the area first, then from the device's area, and last from floorId.
		return getArea() != null ? getArea().getFloorId() : (getDevice() != null
				&& getDevice().getArea() != null ? getDevice().getArea()
				.getFloorId() : floorId);
	}

	public int getResolvedRoomId()
	{
		// Unlike the floor, the room ignores the linked device and falls back straight to roomId.
		return getArea() != null ? getArea().getAreaId() : roomId;
	}

	public AreaItem getArea()
	{
		return areaItem;
	}

	public Device getDevice()
	{
		return switchItem;
	}

	public SwitchState getAction()
	{
		return action;
	}

	public int getDeviceId()
	{
		return deviceId;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public boolean isDisabled()
	{
		return disabled;
	}

	public void resetState()
	{
		reset();
	}

	public PortDevice toPortStatus()
	{
		return new PortDevice(portId, getResolvedSwitchDeviceId(), getName(),
				getResolvedRoomId(), deviceId);
	}

	@Override
	public String toString()
	{
		return "PortItem [portId=" + portId + ", switchId=" + switchId
				+ ", name=" + name + ", roomId=" + roomId + ", floorId="
				+ floorId + ", deviceId=" + deviceId + ", action=" + action
				+ ", areaItem=" + areaItem + ", switchItem=" + switchItem
				+ ", switchDeviceId=" + switchDeviceId + ", checked="
				+ checked + ", disabled=" + disabled + "]";
	}
}
