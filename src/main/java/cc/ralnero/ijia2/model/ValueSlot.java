/*
 * Holds a named value with three candidate numbers, a unit and an area; getValue picks one
 * candidate by mode.
 */
package cc.ralnero.ijia2.model;

public class ValueSlot {
	private String unit;
	private AreaItem area;
	private int first;
	private int second;
	private int third;
	private int mode;
	private String name;
	

	public ValueSlot(String name, int first, int second,int third, String unit, AreaItem area) {
			this.name=name;
			this.first=first;
			this.second=second;
			this.third=third;
			this.area=area;
			this.unit=unit;			
	}
	public AreaItem getArea() {
		return area;
	}
	public String getName() {
		return name;
	}
		
	/**
	 * Picks by mode: 0 gives first, 1 second, 2 third, and any other mode falls back to first.
	 */
	public int getValue() {
		switch(mode){
		case 0:
			return first;
		case 1:
			return second;
		case 2:
			return third;
		}
		return first;
	}
	public String getUnit() {
		return unit;
	}
	

}
