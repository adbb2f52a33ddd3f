/*
 * Builds display text for one measurement kind, chosen by a type code passed to forType. Setters
 * return this so calls can be chained, and both getters append the unit for the type. A missing
 * value reads as "N/A", and that text is stored back into the field on the first read.
 */
package cc.ralnero.ijia2.model;

import android.content.Context;

import cc.ralnero.app.R;

public class Measurement {
    private String value;
	private String secondaryValue;
    private int type;

    private Measurement(int type){
        this.type = type;
    }

    public static Measurement forType(int type){
        return new Measurement(type);
    }

    // 0 = temperature, 1 = humidity, 2 = PM2.5 (no unit)
    private static String unitFor(int type){
        String result="";
        switch (type){
            case 0:
                result= "\u00b0C";
                break;
            case 1:
                result = "%";
                break;
            case 2:
                break;
        }
        return result;
    }
    public Measurement setValue(String value){
        this.value = value;
        return this;
    }
    public String getValue(){
    	// Null is replaced and kept, so type 0 gives "N/A°C", and later reads return the same.
    	if(value == null){
    		value = "N/A";
    	}
        // For type 0 and value "23" this returns "23°C"; type 2 and unknown types add no unit.
        return value +unitFor(type);
    }

    public String getTitle(Context context){
        // Unknown types get the title "?".
        String s = "?";
        switch (type){
            case 0:
                s =  context.getString(R.string.mainpage_temp);
                break;
            case 1:
                s =  context.getString(R.string.mainpage_humi);
                break;
            case 2:
                s = "PM2.5";
                break;
        }
        return s;
    }
	public Measurement setSecondaryValue(String secondaryValue) {
		this.secondaryValue = secondaryValue;
		return this;
	}
	public String getSecondaryValue() {
    	if(secondaryValue == null){
    		secondaryValue = "N/A";
    	}
		return secondaryValue +unitFor(type);
	}
	
}
