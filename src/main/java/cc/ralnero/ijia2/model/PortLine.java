/*
 * Pairs a device type with a socket item and a port item for one line; all three are set through
 * plain setters and stay unset until then.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class PortLine implements Serializable
{

	private int deviceType;

	/**
	 * SocketItem and PortItem are held by reference and are not copied.
	 */
	private SocketItem socketItem;

	private PortItem portItem;

	public int getDeviceType()
	{
		return deviceType;
	}

	public void setSocketItem(SocketItem socketItem)
	{
		this.socketItem = socketItem;
	}

	public void setDeviceType(int deviceType)
	{
		this.deviceType = deviceType;
	}

	public void setPortItem(PortItem portItem)
	{
		this.portItem = portItem;
	}

	public SocketItem getSocketItem()
	{
		return socketItem;
	}

	public PortItem getPortItem()
	{
		return portItem;
	}

	/**
	 * portItem may be unset; it is then shown as null.
	 */
	@Override
	public String toString()
	{
		return "PortLine [device_type=" + deviceType + ", socketItem="
				+ socketItem + ", portItem=" + portItem;
	}
}
