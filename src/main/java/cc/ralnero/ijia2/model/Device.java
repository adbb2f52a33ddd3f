/*
 * Models one switch-type device with a fixed device id and DeviceType, plus a code string, on and
 * online state, flags, an extra string and a position. Once an AreaItem is attached, getKind and
 * getSubKind report that area's floor id and area id instead of the stored kind and subKind. clone
 * gives a shallow copy that shares the area and type references.
 */
package cc.ralnero.ijia2.model;

import cc.ralnero.ijia2.h.devices.DeviceType;

import java.io.Serializable;

public class Device implements Serializable, Cloneable {

    private final int deviceId;
    
    private String name;
    private int kind;
    private int subKind;
    private AreaItem area;
    
    private final DeviceType deviceKind;
    private String code;
    private boolean online=false;
    private boolean on=false;
    private int flags=0;
	private String extra;
    
    private int position;
    /**
     * Leaves name, kind, subKind, extra and position at their defaults. toString then falls back
     * to the id label, and getType depends only on deviceKind.
     */
    public Device(int deviceId,String code, DeviceType deviceKind, String code2,
			int flags) {
		this.deviceId = deviceId;

		this.code = code;
		this.deviceKind = deviceKind;		
		this.code = code2;
		this.flags = flags;  
	}
    public Device(int deviceId, String name, int kind, int subKind,
    		DeviceType deviceKind, String code, int flags, String extra, int position) {
    	this.deviceId = deviceId;
		this.name = name;
		this.kind = kind;
		this.subKind = subKind;
		this.deviceKind = deviceKind;
		this.code = code;
		
		this.flags=flags;
		this.extra=extra;
		this.position=position;
	}
    
    
    public void setName(String name) {
		this.name = name;
	}
	public void setArea(AreaItem area) {
		this.area = area;
	}
	
	public void setOnline(boolean online) {
		this.online = online;
	}
	
	
    public void setExtra(String extra) {
		this.extra = extra;
	}
	public void setOn(boolean on) {
		this.on = on;
	}
	public int getPosition() {
		return position;
	}
	/**
	 * The switch type the scene pages compare: 3 light, 4 curtain, 31 dimmable, or the lamp type
	 * (31/32) kept in position, as HomeCache.getLightsAtAddress copies it.
	 */
	public int getType() {
		if (position == 31 || position == 32) {
			return position;
		}
		// Any other position uses the DeviceType code, or -1 when no type is set.
		return deviceKind != null ? deviceKind.getCode() : -1;
	}
	public int getDeviceId() {
        return deviceId;
    }


    public String getName() {
        return name;
    }

  

    public int getKind() {
    	// An attached area takes precedence: its floor id is returned instead of kind.
    	if (getArea() != null)
    	{
    		return getArea().getFloorId();
    	}else{
    		return kind;
    	}
    }


    public int getSubKind() {
    	// In the same way, the area's id takes precedence over subKind.
    	if (getArea() != null)
    	{
    		return getArea().getAreaId();
    	}else{
    		return subKind;
    	}
    }


    public DeviceType getDeviceKind() {
        return deviceKind;
    }


    public String getCode() {
        // Upper-cases on every read, so code must be non-null here.
        return code.toUpperCase();
    }

    
    public AreaItem getArea() {
    	return area;
	}
    
    public boolean isOnline() {
		return online;
	}
    public boolean isOn() {
		return on;
	}
	public boolean isControllable(){
		// Only lights, curtains and EX_SENSOR devices count as controllable.
		if (deviceKind==DeviceType.LIGHT
				|| deviceKind==DeviceType.CURTAIN
				|| deviceKind==DeviceType.EX_SENSOR){
			return true;
		}
		return false;
	}

	public int getFlags() {
		return flags;
	}

	public String getExtra() {
		return extra;
	}

	@Override
    public String toString() {
        // Without a name, shows a fixed label followed by "(#id)", for example "(#7)" for device
        // 7.
        return name != null ? name : ("开关"+"(#" + deviceId + ")");
    }


    @Override
    public Object clone() {
        // Object.clone copies the fields shallowly. The catch path returns null.
        Object copy = null;
        try {
            copy = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return copy;
    }

}
