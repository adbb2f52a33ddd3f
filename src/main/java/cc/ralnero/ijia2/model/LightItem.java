/*
 * Represents one light port in scene and device lists. It extends PortItem with a level, an on/off
 * flag and its own selection and disabled flags, and reports type 1. Items made by fromPortItem
 * carry a text id and a switch code. refresh reads the current on/off state from StateCache using
 * the resolved floor and room.
 */
package cc.ralnero.ijia2.model;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.h.devices.StateCache;
import cc.ralnero.ijia2.protocol.CommandType;

public class LightItem extends PortItem implements DeviceItem,TypedItem,Cloneable
{
	private boolean turnOn;

	private int device_type;

	private int level;

	private boolean lightDisabled = false;

	private boolean lightChecked = false;

	private String label;

	private String deviceName;

	private Device lightSwitch;


	/**
	 * Built this way, label and deviceName stay null, so getId and getResolvedSwitchDeviceId
	 * return null.
	 */
	public LightItem(int switchId, int floodId, int roomId, int deviceId,int level)
	{
		super(switchId, floodId, roomId, deviceId);
		
		this.level = level;
	}

	/**
	 * The id is switchDeviceId followed by portId. For example, "AB" and 2 give "AB2". The device
	 * is kept in lightSwitch, not PortItem's switchItem, so getDevice() returns null here.
	 */
	private LightItem(int portId, String switchDeviceId, String name, int roomId,
			int deviceId, Device switchItem)
	{
		super(portId, switchDeviceId, name, roomId, deviceId);
		label = switchDeviceId + portId;
		this.deviceName = switchDeviceId;
		this.lightSwitch = switchItem;
	}

	/**
	 * The source's resolved switch code becomes deviceName. getResolvedSwitchDeviceId returns it,
	 * and so does the inherited toPortStatus.
	 */
	public static LightItem fromPortItem(PortItem portItem)
	{
		return new LightItem(portItem.getPortId(),
				portItem.getResolvedSwitchDeviceId(), portItem.getName(),
				portItem.getResolvedRoomId(), portItem.getDeviceId(),
				portItem.getDevice());
	}

	public int getLevel()
	{
		return this.level;
	}

	@Override
	public void setSelected(boolean selected)
	{
		lightChecked = selected;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	@Override
	public void setDeviceState(boolean disabled)
	{
		this.lightDisabled = disabled;
	}

	public int getDeviceType()
	{
		return device_type;
	}

	public void setDeviceType(int device_type)
	{
		this.device_type = device_type;
	}

	public boolean isTurnOn()
	{
		return turnOn;
	}

	public void setTurnOn(boolean turnOn)
	{
		this.turnOn = turnOn;
	}

	/**
	 * Reads this light's on/off state from StateCache, as the light pages do: only CommandType.ON
	 * counts as on.
	 */
	public void refresh()
	{
		// Items from fromPortItem have no area or inherited device, so the floor resolves to -1
		// and the room to the copied roomId unless setAreaItem was called.
		turnOn = StateCache.getInstance().getItem(getResolvedFloorId(), getResolvedRoomId(),
				getDeviceId()) == CommandType.ON;
	}

	@Override
	public int getType()
	{
		return 1;
	}

	@Override
	public String getId()
	{
		return label;
	}

	@Override
	public String getResolvedSwitchDeviceId()
	{
		return deviceName;
	}

	@Override
	public int getIconResId()
	{
		return R.drawable.scene_sdevice_light;
	}

	@Override
	public int getColor()
	{
		return 0xfffba538;
	}

	@Override
	public boolean isSelected()
	{
		return lightChecked;
	}

	@Override
	public boolean isDeviceState()
	{
		return lightDisabled;
	}

	/**
	 * PortItem's clone copies fields one by one, so the copy shares lightSwitch and other
	 * references with this item.
	 */
	@Override
	public Object clone()
	{
		return super.clone();
	}

	@Override
	public String toString()
	{
		return "LightItem [turnOn=" + turnOn + "||LightItem.device_type = "
				+ getDeviceType() + "]";
	}

}
