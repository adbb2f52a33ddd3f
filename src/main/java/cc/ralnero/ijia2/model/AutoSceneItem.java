/*
 * Represents an automatic scene as a selectable list entry, identified by a device number and
 * shown with a name and an icon resource. It reports the fixed type code 176, the same code
 * SceneType.AUTOSCENE carries. It has no area or device, so getArea and getDevice return null.
 * selected and deviceState are plain flags set by callers.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class AutoSceneItem implements DeviceItem,TypedItem,Serializable {

	private int deviceNumber;

	private int order;
	private String name;
	private int iconResId;
	/**
	 * Stays 2 until setMode changes it.
	 */
	private int mode=2;
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	
	

	public AutoSceneItem() {
		super();
	}

	public AutoSceneItem(int deviceNumber, int order) {
		super();
		this.deviceNumber = deviceNumber;
		this.order = order;
	}

	/**
	 * The icon argument is stored as a drawable resource id for getIconResId.
	 */
	public AutoSceneItem(int device_id, String name, int icon) {
		this.deviceNumber = device_id;
		this.name = name;
		this.iconResId = icon;
	}

	public void setName(String name) {
		this.name = name;
	}

	private boolean selected = false;
	private boolean deviceState = false;

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public void setDeviceState(boolean deviceState) {
		this.deviceState = deviceState;
	}

	public int getDeviceNumber() {
		return deviceNumber;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	@Override
	public int getType() {
		return 176;
	}

	public void setDeviceNumber(int deviceNumber) {
		this.deviceNumber = deviceNumber;
	}

	@Override
	public String getId() {
		// Returns the device number as decimal text, so 12 becomes "12".
		return new StringBuilder().append(deviceNumber).toString();
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getIconResId() {
		return iconResId;
	}

	@Override
	public int getColor() {
		return 0;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public boolean isDeviceState() {
		return deviceState;
	}

	@Override
	public AreaItem getArea() {
		return null;
	}

	@Override
	public Device getDevice() {
		return null;
	}
	
}
