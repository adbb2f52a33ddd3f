/*
 * Represents a port as a selectable curtain device for scene lists; it reports type 2 and keeps
 * its own selection and disabled flags apart from PortItem's.
 */
package cc.ralnero.ijia2.model;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.CommandType;

public class CurtainItem extends PortItem implements DeviceItem, TypedItem,Cloneable
{
	private CommandType deviceScene;

	private boolean curtainChecked = false;

	private boolean curtainDisabled = false;

	private String label;
	
	/**
	 * The id joins switchDeviceId and deviceId as text: "AB" and 5 give "AB5".
	 */
	public CurtainItem(int portId, String switchDeviceId, String name,
			int roomId, int deviceId)
	{
		super(portId, switchDeviceId, name, roomId, deviceId);
		label = switchDeviceId + deviceId;
	}

	/**
	 * Carries over only the port id, resolved switch code, name, resolved room and device id; the
	 * source's area, device, floor and flags are not copied. The source needs either a linked
	 * device or a non-null switchDeviceId for the code to resolve.
	 */
	public static CurtainItem fromPortItem(PortItem portItem)
	{
		return new CurtainItem(portItem.getPortId(),
				portItem.getResolvedSwitchDeviceId(), portItem.getName(),
				portItem.getResolvedRoomId(), portItem.getDeviceId());
	}
	public CommandType getDeviceScene()
	{
		return deviceScene;
	}

	public void setDeviceScene(CommandType deviceScene)
	{
		this.deviceScene = deviceScene;
	}

	@Override
	public void setSelected(boolean selected)
	{
		curtainChecked = selected;
	}

	@Override
	public void setDeviceState(boolean disabled)
	{
		this.curtainDisabled = disabled;
	}

	@Override
	public Object clone() {
		return super.clone();
	}
	
	@Override
	public int getType()
	{
		return 2;
	}

	@Override
	public String getId()
	{
		return label;
	}

	@Override
	public int getIconResId()
	{
		return R.drawable.scene_sdevice_curtain;
	}

	@Override
	public int getColor()
	{
		return 0xff73b93d;
	}

	@Override
	public boolean isSelected()
	{
		return curtainChecked;
	}

	@Override
	public boolean isDeviceState()
	{
		return curtainDisabled;
	}
}
