/*
 * Holds the configuration of a serial converter device: id, name, type, room and floor, serial
 * port, port device type, baud rate, checksum and a separator string, plus an optional list of
 * scenes. It exposes these values through DeviceItem with a fixed icon and colour 0. getArea
 * builds an AreaItem from the room and floor ids on every call. Constructors and setters store
 * values as given, with no range checks.
 */
package cc.ralnero.ijia2.model;

import cc.ralnero.app.R;

import java.io.Serializable;
import java.util.List;

public class Converter implements DeviceItem,Serializable{

    /**
     * Returned unchanged by getId.
     */
    private String deviceId;
    private String name;
    private int deviceType;

    private int roomId;
    private int serialPort;
    
    /**
     * Floor id of the room; getArea passes it as the AreaItem floor.
     */
    private int floodId;
    
    private int portDeviceType;
    private int baudRate;
    private int checksum;
    
    

	private List scenes;
    /**
     * Defaults to a single space; only the ten-argument constructor replaces it.
     */
    private String separator=" ";
    
    private boolean selected = false;
    private boolean deviceState = false;
    
    public Converter() {
	}

    
    public Converter(String device_id, String name, int device_type,int roomId,int floodId,int portDeviceType,int serialPort, int baudRate, int check_sum, String separator) {
		super();
		this.deviceType = device_type;
		this.deviceId = device_id;
		this.name = name;
		this.roomId = roomId;
		this.serialPort = serialPort;
		this.separator=separator;
		
		this.floodId=floodId;
		this.portDeviceType=portDeviceType;
		this.baudRate =baudRate;
		this.checksum = check_sum;
	}

	




	/**
	 * Same as the ten-argument form, but separator keeps its default " ".
	 */
	public Converter(String device_id, String name, int device_type,
			int roomId, int floodId, int portDeviceType, int serialPort,
			int baudRate, int check_sum) {
		super();
		this.deviceType = device_type;
		this.deviceId = device_id;
		this.name = name;
		this.roomId = roomId;
		this.serialPort = serialPort;
	
		
		this.floodId=floodId;
		this.portDeviceType=portDeviceType;
		this.baudRate =baudRate;
		this.checksum = check_sum;
	}




	public String getSeparator() {
		return separator;
	}

	public void setSerialPort(int serialPort) {
		this.serialPort = serialPort;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Keeps the caller's list itself, not a copy.
	 */
	public void setScenes(List scene_list) {
		this.scenes = scene_list;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	

	public List getScenes() {
		return scenes;
	}

	public void setRoomId(int roomId){
		this.roomId=roomId;
	}

	@Override
	public void setDeviceState(boolean deviceState) {
		this.deviceState= deviceState;
	}

	public int getSerialPort() {
		return serialPort;
	}

	public void setFloodId(int floodId) {
		this.floodId = floodId;
	}

	@Override
	public int getType() {
		return deviceType;
	}

	public void setPortDeviceType(int portDeviceType) {
		this.portDeviceType = portDeviceType;
	}

	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}

	@Override
	public String getId() {
		return deviceId;
	}

	public void setChecksum(int checksum) {
		this.checksum = checksum;
	}
	

	@Override
	public String getName() {
		return name;
	}


	public int getRoomId() {
		return roomId;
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
		return selected;
	}



	@Override
	public boolean isDeviceState() {
		return deviceState;
	}



	@Override
	public AreaItem getArea() {
		// Builds a new AreaItem on each call with a fixed name. AreaItem equality uses only area
		// and floor ids, so it still matches other items for the same room.
		return new AreaItem(roomId, "aa", floodId);
	}



	@Override
	public Device getDevice() {
		return null;
	}



	@Override
	public String toString() {
		return "Converter [device_Id=" + deviceId + ", name=" + name
				+ ", device_type=" + deviceType + ", roomId=" + roomId
				+ ", floodId=" + floodId + ", portDeviceType="
				+ portDeviceType + ", baudRate=" + baudRate + ", checksum="
				+ checksum + "]";
	}
	
}
