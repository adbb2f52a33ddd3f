/*
 * Describes one room by area id, floor id and name, and records how its icon is found: a built-in
 * image index or an external image name. fromAreaInfo builds one from a database record.
 * floorLabel and getDisplayName turn the floor number into a localized prefix for display.
 * Identity is the pair of area id and floor id only, so two items for the same room are equal even
 * if built from different records.
 */
package cc.ralnero.ijia2.model;

import android.content.Context;
import android.graphics.Bitmap;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AreaInfo;
import cc.ralnero.ijia2.protocol.HumTemp;

import java.io.Serializable;

public class AreaItem implements Serializable{
    private final int areaId;
	private final int floorId;
	private final String name;
    private boolean noDisturb =false;
    private boolean lightOn =false;
    private Bitmap iconBitmap=null;
    private boolean chosen=false;
    private boolean hasLight=false;
    private boolean internalImage;
	private String externalImageName;
	private int internalImageIndex;
	private HumTemp sensorReading;

	
	
	
    public AreaItem(int areaId, String name, int floorId) {
		this.areaId = areaId;
		this.floorId = floorId;
		this.name = name;
	}
	/**
	 * The record's image flag decides which image field is copied. The same flag goes to
	 * setDeviceState, and getId() reads it back to choose the icon source.
	 */
	public static AreaItem fromAreaInfo(AreaInfo record){
    	AreaItem item = new AreaItem(record.getId(),record.getName(),record.getFloorId());

		if(record.isInternalImage()){
			item.setInternalImageIndex(record.getInternalImageIndex());
			item.setDeviceState(true);
		}else{
			item.setExternalImageName(record.getExternalImageName());
			item.setDeviceState(false);
		}
		return item;
    }
    
    public static String floorLabel(Context context,int floor){
    	// Floors 0 through 5 get a label: 0 is the basement string, and 3 becomes "3" plus the
    	// floor suffix. Any other value, negatives included, gets the unknown-floor string.
    	if(floor >= 0 && floor <= 5){
    		return floor == 0? context.getString(R.string.area_b1): Integer.toString(floor)+context.getString(R.string.area_floor);
    	}else{
    		return context.getString(R.string.area_unknow_floor);
    	}
    }
    
    public int getFloorId() {
		return floorId;
	}
    
    public String getDisplayName(Context context){
		// Returns null when the area has no name. Otherwise floor 2 with name "Kitchen" gives "2",
		// then the floor suffix, then "Kitchen".
		return getAreaName() != null? (getFloorLabel(context)+getAreaName()) : null;
	}
	
	public void setInternalImageIndex(int internalImageIndex) {
		this.internalImageIndex = internalImageIndex;
	}
	
	public void setSensorReading(HumTemp sensorReading) {
		this.sensorReading = sensorReading;
	}
	
	public void setExternalImageName(String externalImageName) {
		this.externalImageName = externalImageName;
	}
	
    /**
     * Sets lightOn, the flag that getType() reads back.
     */
    public void setSelected(boolean selected){
        this.lightOn = selected;
    }
    public int getAreaId(){
        return areaId;
    }
    public String getFloorLabel(Context context){
    	return floorLabel(context,floorId);
    }
    
    /**
     * Stores whether the area uses a built-in image; getId() returns this flag.
     */
    public void setDeviceState(boolean deviceState) {
		this.internalImage=deviceState;
	}
    
    public String getAreaName(){
        return name;
    }
    public boolean getType(){
        return lightOn;
    }
    public boolean getId(){
        return internalImage;
    }
    /**
     * Returns the external image name. The area's own name comes from getAreaName().
     */
    public String getName(){
    	return externalImageName;
    }
    
	public int getInternalImageIndex() {
		return internalImageIndex;
	}
	
	public HumTemp getSensorReading() {
		return sensorReading;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean rt = false;
		if(o instanceof AreaItem){
			AreaItem other = (AreaItem) o;
			if(areaId == other.areaId && floorId == other.floorId){
				rt = true;
			}
		}
		return rt;
    }
	
	@Override
	public int hashCode() {
		// Hashes only the two identity fields with multiplier 31: areaId 2 and floorId 1 give
		// (17*31+2)*31+1 = 16400.
		int result = 17;
        result = 31 * result + areaId;
        result = 31 * result + floorId;
        return result;
    }
	
	@Override
	public String toString() {
		return "AreaItem [id=" + areaId + ", floorId=" + floorId + ", name="
				+ name + ", noDisturb=" + noDisturb + ", hasLightOn="
				+ lightOn + ", iconBitmap=" + iconBitmap + ", chosen="
				+ chosen + ", hasLight=" + hasLight + ", isInternalImage="
				+ internalImage + ", externalImageName=" + externalImageName
				+ ", internalImageIndex=" + internalImageIndex + ", humTemp="
				+ sensorReading + "]";
	}
	
}
