/*
 * Groups a video device's name and id with its scene list and control list. deviceType starts at
 * 180 and can be changed with setDeviceType. Both lists are stored by reference, so later edits to
 * them show through the getters. toString prints all five fields, each list through its own
 * toString.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;
import java.util.List;

public class VideoGroup implements Serializable {
    private int deviceType=180;
    private String name;
    private String deviceId;
    private List sceneList;
    private List controlList;
    public void setDeviceType(int type) {
		this.deviceType = type;
	}

	

	public VideoGroup() {
		super();
	}



	public VideoGroup(String name, String device_id, List sceneList,
			List controll_list) {
		super();
		this.name = name;
		this.deviceId = device_id;
		this.sceneList = sceneList;
		this.controlList = controll_list;
	}



	public String getName() {
		return name;
	}

   
    public void setName(String name) {
		this.name = name;
	}

	public void setSceneList(List sceneList) {
		this.sceneList = sceneList;
	}
	public int getDeviceType() {
		return deviceType;
	}
	
	
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setControlList(List controlList) {
		this.controlList = controlList;
	}

	public String getDeviceId() {
		return deviceId;
	}


	public List getSceneList() {
		return sceneList;
	}


	public List getControlList() {
		return controlList;
	}



	@Override
	public String toString() {
		return "VideoGroup [name=" + name + ", device_id=" + deviceId
				+ ", device_type=" + deviceType + ", scene_list=" + sceneList
				+ ", controll_list=" + controlList + "]";
	}

}
