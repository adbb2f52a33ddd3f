/*
 * Data holder for a controller entry, exposed through the DeviceItem and TypedItem interfaces and
 * made Serializable. Each constructor sets a different subset of fields, and the rest keep their
 * defaults, such as deviceType 8, variant 1 and orderNum 0. remoteType picks the icon resource in
 * getIconResId, and a single selected flag backs both the selection accessors and the device-state
 * accessors.
 */
package cc.ralnero.ijia2.db;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.model.DeviceItem;
import cc.ralnero.ijia2.model.TypedItem;

import java.io.Serializable;

public class Controller implements DeviceItem, TypedItem, Serializable {
	private int icon;
	/**
	 * Defaults to an empty string rather than null for constructors that do not set it.
	 */
	private String deviceId = "";
	/**
	 * The one flag behind isSelected, setSelected, isDeviceState and setDeviceState.
	 */
	private boolean selected = false;
	private int remoteType;
	private int roomid;
	private int flood_id;
	private int parent_device_type;
	/**
	 * Id of the parent device as given to the constructors; parent_device_type holds that parent's
	 * type.
	 */
	private String parentId;
	private String name;
	private int orderNum = 0;
	private int key_id;
	private AirControlState state;
	private AreaItem areaItem;
	/**
	 * Returned by getType; stays 8 unless the nine-argument constructor, the eight-argument one or
	 * setDeviceType sets it.
	 */
	private int deviceType = 8;
	/**
	 * Stays 1 unless the six-argument constructor or setVariant changes it.
	 */
	private int variant = 1;
	
	public Controller(){};
	
	/**
	 * The only constructor that sets key_id; floor, room and area stay unset.
	 */
	public Controller(int key_id,String deviceId, String name, int remoteType) {
		this.deviceId = deviceId;
		this.name = name;
		this.key_id = key_id;
		this.remoteType = remoteType;
	}
	
	/**
	 * The only constructor that sets roomid and flood_id directly; the area-based constructors
	 * store an AreaItem instead.
	 */
	public Controller(String deviceId,int remoteType,int roomid,int flood_id,String parent_id,String name,int order_num,
			int device_type, int parent_device_type) {
		this.deviceId = deviceId;
		this.remoteType = remoteType;
		this.roomid = roomid;
		this.flood_id = flood_id;
		this.parentId = parent_id;
		this.name = name;
		this.orderNum = order_num;
		this.deviceType = device_type;
		this.parent_device_type = parent_device_type;
	}
	
	public Controller(String deviceId,int remoteType,String parent_id,String name,int parent_device_type) {
		this.deviceId = deviceId;
		this.remoteType = remoteType;
		this.parentId = parent_id;
		this.name = name;
		this.parent_device_type = parent_device_type;
	}
	
	public int getParentDeviceType() {
		return parent_device_type;
	}

	public Controller(String deviceId,int remoteType,String parent_id,String name,int parent_device_type,int variant) {
		this.deviceId = deviceId;
		this.remoteType = remoteType;
		this.parentId = parent_id;
		this.name = name;
		this.parent_device_type = parent_device_type;
		this.variant = variant;
	}
	
	public Controller(String deviceId,int remoteType,String parent_id,String name, AreaItem area,int order_num,
	        int parent_device_type) {
		this.deviceId = deviceId;
		this.remoteType = remoteType;
		this.parentId = parent_id;
		this.name = name;
		this.areaItem = area;
		this.orderNum = order_num;
		this.parent_device_type = parent_device_type;
	}
	/**
	 * Like the seven-argument constructor above, but it also sets deviceType, which that one
	 * leaves at 8.
	 */
	public Controller(String deviceId,int remoteType,String parent_id,String name,
			AreaItem area,int device_type, int order_num,int parent_device_type) {
		this.deviceId = deviceId;
		this.remoteType = remoteType;
		this.parentId = parent_id;
		this.name = name;
		this.areaItem = area;
		this.deviceType = device_type;
		this.orderNum = order_num;
		this.parent_device_type = parent_device_type;
	}
	public Controller(String deviceId, String name, int remoteType) {
		this.deviceId = deviceId;
		this.remoteType = remoteType;
		this.name = name;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	@Override
	public void setDeviceState(boolean state) {
		this.selected = state;
	}

	public void setDeviceId(String deviceId2) {
		this.deviceId = deviceId2;
	}
	
	public void setAreaItem(AreaItem areaItem) {
		this.areaItem = areaItem;
	}
	
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setState(AirControlState state) {
		this.state = state;
	}
	
	public void setVariant(int variant) {
		this.variant = variant;
	}
	
	public int getVariant() {
		return variant;
	}
	
	public AirControlState getState() {
		return state;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public void setFloorId(int flood_id) {
		this.flood_id = flood_id;
	}
	
	@Override
	public int getType() {
		return deviceType;
	}

	public void setKeyId(int key_id) {
		this.key_id = key_id;
	}

	@Override
	public String getId() {
		return deviceId;
	}

	public void setOrderNum(int order_num) {
		this.orderNum = order_num;
	}
	
	@Override
	public String getName() {
		return name;
	}

	public void setDeviceType(int device_type) {
		this.deviceType = device_type;
	}
	
	public int getRoomId() {
		return roomid;
	}
	
	public void setRoomId(int roomid) {
		this.roomid = roomid;
	}
	public void setRemoteType(int remoteType) {
		this.remoteType = remoteType;
	}
	
	public int getFloorId() {
		return flood_id;
	}
	
	public int getKeyId() {
		return key_id;
	}
	
	public int getOrderNum() {
		return orderNum;
	}

	public String getDeviceIdText() {
		return deviceId;
	}

	/**
	 * remoteType values not listed, for example 4, keep the custom controller selector; 0 maps to
	 * the add icon and -1 to the delete icon.
	 */
	@Override
	public int getIconResId() {
		int ic = R.drawable.controller_custom_selector;
		switch(remoteType) {
	    case 0:
	    	ic = R.drawable.add_icon;
	    	break;
	    case 1:
			ic = R.drawable.controller_tv_selector;
			break;
	    case 2:
			ic = R.drawable.controller_stb_selector;
			break;
	    case 3:
	    	ic = R.drawable.controller_img_air;
	    	break;
		case 5:
		    ic = R.drawable.controller_mi_selector;
		    break;
		case -1:
			ic = R.drawable.delete_icon;
			break;
	    }
		return ic;
	}

	/**
	 * Always 0 for controllers.
	 */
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
		return selected;
	}

	@Override
	public AreaItem getArea() {
		return areaItem;
	}

	/**
	 * Always null: a controller carries no Device object.
	 */
	@Override
	public Device getDevice() {
		return null;
	}
	
	public int getRemoteType() {
		return remoteType;
	}

	public String getParentId() {
		return parentId;
	}

	@Override
	public String toString() {
		return "Controller [ic_img=" + icon + ", deviceId=" + deviceId
				+ ", select=" + selected + ", remoteType=" + remoteType
				+ ", roomid=" + roomid + ", flood_id=" + flood_id
				+ ", parent_device_type=" + parent_device_type
				+ ", parentId=" + parentId + ", name=" + name + ", key_id="
				+ key_id + ", state=" + state + ", areaItem=" + areaItem
				+ ", order_num=" + orderNum + ", device_type=" + deviceType
				+ "]";
	}
}
