/*
 * Models a socket-type device entry for scene lists, with device id, name, label, floor and room
 * ids, a type code, an optional AreaItem, brightness and power state. Selection flags (selected,
 * deviceState) are kept apart from live status flags (online, on, flagged), and each flag has its
 * own setter. The three constructors fill different fields: only the first and third set the
 * label, only the second and third set the area and icon id, and only the third sets brightness.
 */
package cc.ralnero.ijia2.model;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.SwitchState;

import java.io.Serializable;

public class SocketItem implements DeviceItem,TypedItem,Serializable{
	 /**
	  * Defaults to an empty string, but the first and third constructors can store null.
	  */
	 private  String label="";
     private boolean selected = false;
     private boolean deviceState = false;
     private String deviceId;
     private  String name;
     private int floorId;
     private int roomId;
     private int socketType;
     private AreaItem area;
     private int iconResId;
     private boolean online=false;
     private boolean on=false;
     /**
      * Starts as ON until setPowerState changes it.
      */
     private SwitchState powerState=SwitchState.ON;
     public SwitchState getPowerState() {
 		return powerState;
 	}
 	/**
 	 * Stays 255 unless the third constructor is used.
 	 */
 	private int brightness=255;
     private boolean flagged=false;
     public SocketItem(String deviceId, String name, int socketType,
 			String label, int floorId, int roomId) {
 		super();
 		this.deviceId = deviceId;
 		this.name = name;

 		this.label = label;

 		this.roomId = roomId;
 		this.floorId = floorId;

 		this.socketType = socketType;
 	}

	public SocketItem(String  deviceId, String name, AreaItem area, int icResId,int floorId, int roomId,int socketType ) {
		super();
		this.deviceId = deviceId;
		this.name = name;
		this.area = area;
		this.iconResId = icResId;
		this.floorId=floorId;
		this.roomId=roomId;
		this.socketType = socketType;
	}
	

	public SocketItem(String  deviceId, String name,
			AreaItem area, int icResId, int floorId,int roomId,int socketType, String label,int brightness) {
		super();
		this.deviceId = deviceId;
		this.name = name;
		this.area = area;
		this.iconResId = icResId;
		this.floorId = floorId;
		this.roomId = roomId;
		this.socketType = socketType;
		this.label=label;
			this.brightness=brightness;
		
	
	}

	public void setFloorId(int floorId) {
		this.floorId = floorId;
	}

	public void setPowerState(SwitchState powerState) {
		this.powerState = powerState;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setArea(AreaItem area) {
		this.area = area;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
     public String getLabel() {
 		return label;
 	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	
	@Override
	public void setDeviceState(boolean deviceState) {
		this.deviceState = deviceState;
	}
	/**
	 * Returns the same value as getId.
	 */
	public String getSocketId() {
		return deviceId;
	}
	
	public void setOnline(boolean onLine){
		this.online = onLine;		
	}
	@Override
	public int getType() {
		// Reports the socket type code given at construction.
		return socketType;
	}
	public void setOn(boolean on){
		this.on = on;		
	}
	@Override
	public String getId() {
		return  deviceId;
	}
	
	
	public void setFlagged(boolean flagered) {
		this.flagged = flagered;
	}
	@Override
	public String getName() {
		return name;
	}

	public int getBrightness() {
		return brightness;
	}

	public int getFloorId() {
		return floorId;
	}

	public int getRoomId() {
		return roomId;
	}

	public boolean isOnline() {
		return online;
	}

	public boolean isOn() {
		return on;
	}

	@Override
	public int getIconResId() {
		// Returns a fixed socket drawable, whatever icon id was passed in.
		return R.drawable.scene_sdevice_socket;
	}

	@Override
	public  int  getColor() {
		// Opaque ARGB colour: alpha FF, then DD, 68 and AF for red, green and blue.
		return 0xFFDD68AF;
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
		// Null unless set by the second or third constructor or by setArea.
		return area;
	}

	@Override
	public Device getDevice() {
		return null;
	}

	public boolean isFlagged() {
		return flagged;
	}

	@Override
	public String toString() {
		return "SocketItem [socketType=" + socketType + ", id=" + deviceId
				+ ", name=" + name + ", floorId=" + floorId + ", roomId="
				+ roomId + ", select=" + selected + ", device_state="
				+ deviceState + ", areaItem=" + area + ", icResId="
				+ iconResId + ", isOnline=" + online + ", isOn=" + on + "]";
	}
     
}
