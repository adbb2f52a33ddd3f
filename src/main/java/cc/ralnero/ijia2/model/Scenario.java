/*
 * Holds one scene definition: a name, a map of actions, an action type, a device type string, an
 * icon and a colour, with a delay time of 200. All members are plain getters and setters.
 * setActions keeps the given HashMap itself, so later changes to that map show through getActions.
 * toString lists all seven fields.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;
import java.util.HashMap;

public class Scenario implements Serializable {
    private String name;
    private HashMap actions;
    /**
     * There is no setter, so getDelayTime returns 200 for every instance.
     */
    private int delayTime = 200;
    private int actionType;
    private String deviceType;
    private int icon;
    private int color;
    
    
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public void setActions(HashMap action) {

		this.actions = action;
	}
	
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	
	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	
	
	public HashMap getActions() {
		return actions;
	}
	public void setActionType(int action_type){
		this.actionType=action_type;
	}
	public int getDelayTime(){
		return this.delayTime;
	}
	public String getName(){
		return this.name;
	}
	public int getActionType(){
		return this.actionType;
	}
	public String getDeviceType(){
		return this.deviceType;
	}
	@Override
	public String toString() {
		return "Scenario [action=" + actions + ", name=" + name
				+ ", delay_time=" + delayTime + ", action_type=" + actionType
				+ ", device_type=" + deviceType + ", icon=" + icon + ", color="
				+ color + "]";
	}
	
}
