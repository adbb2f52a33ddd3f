/*
 * Carries one sensor reading: type, subtype, status, unit, label, level, value, percent, range and
 * description. The full constructor also precomputes bits from status. The no-argument constructor
 * leaves bits null until computeBits is called.
 */
package cc.ralnero.ijia2.model;

import java.io.Serializable;

public class SensorData implements Serializable{

    private int typeId;

    private String description;

    private double min;
    private double max;
    private String unit;
    
    private String title;
    
    private Boolean flag;
    
    private String label;
    
   

	private int subtype;

    private int status;
    private String[] bits;
    
    private int level;
    private double value;
	private int percent;
    
    

    public SensorData() {
		super();
	}

	/**
	 * min and max arrive as Double and are unboxed into double fields, so passing null throws
	 * NullPointerException.
	 */
	public SensorData(String title, int typeId, int subtype, int status,
			String unit, String label, int level, double value, int percent,
			Boolean flag, Double min, Double max, String description) {
		super();
		this.title = title;	
		this.typeId = typeId;
		this.subtype = subtype;
		this.status = status;
		this.unit = unit;
		this.label = label;
		this.level = level;
		this.value = value;
		this.percent = percent;
		this.flag = flag;
		this.max = max;
		this.min = min;
		this.description = description;
		computeBits();
	}
	public Boolean getFlag() {
		return flag;
	}


	public void setFlag(Boolean flag) {
		this.flag = flag;
	}


	public int getTypeId() {
		return typeId;
	}
	
	public int getStatus() {
		return status;
	}

	public String getUnit() {
		return unit;
	}

	public String getLabel() {
		return label;
	}

	public int getLevel() {
		return level;
	}

	public double getMax() {
		return max;
	}

	public double getMin() {
		return min;
	}

	public double getValue() {
		return value;
	}

	public int getPercent() {
		return percent;
	}

	public String[] getBits() {
		return bits;
	}

	// Splits the status into seven binary digits, most significant first, padded with "0".
	public void computeBits(){
		// status must fit in seven bits, 0 to 127. A longer binary string, including the one for
		// any negative value, pushes the index below 0 and throws. For example, status 5 gives
		// "101", which fills the array as 0,0,0,0,1,0,1.
		String binaryString = Integer.toBinaryString(status);
		
    	int len = binaryString.length();
    	String[] bits = new String[7];
    	bits[0] = "0";
    	bits[1] = "0";
    	bits[2] = "0";
    	bits[3] = "0";
    	bits[4] = "0";
    	bits[5] = "0";
    	bits[6] = "0";
    	
    	int cursor = 0;
    	while(len>0){
    		String bit = binaryString.substring(len-1, len);
    		// Walks from the least significant digit and writes from the last slot backward. Slots
    		// that are not reached keep their "0".
    		bits[bits.length-1-(cursor++)] = bit;
    		len--;
    	}
    	this.bits = bits;
	}
    
}
