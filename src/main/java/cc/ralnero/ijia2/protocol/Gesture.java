/*
 * Describes the four swipe gestures. Each has a one-hot code used in the gesture-mask byte, and a
 * mask holding its two-bit index in bits 6 and 7 of an action byte. fromIndex turns that index
 * back into the gesture.
 */
package cc.ralnero.ijia2.protocol;

import cc.ralnero.app.R;

public enum Gesture {
	
	RIGHT(R.string.switch_config_gesture1,0x01, 0x00),LEFT(R.string.switch_config_gesture2,0x02, 0x40),DOWN(R.string.switch_config_gesture3,0x04, 0x80),UP(R.string.switch_config_gesture4,0x08, 0xc0);
	
	private final int titleResId;
	private final int code;
	private final int mask;
	/**
	 * For example, UP is bit 0x08 in the mask byte and has index 3, which shifted gives 0xc0.
	 */
	private Gesture(int titleResId, int code, int mask){
		this.titleResId = titleResId;
		this.code = code;
		this.mask = mask;
	}
	
	public int getCode(){
		return code;
	}
	
	/**
	 * Indices outside 0 to 3 return null.
	 */
	static Gesture fromIndex(int i){
		Gesture gesture = null;
		switch(i){
		case 0:
			gesture = RIGHT;
			break;
		case 1:
			gesture = LEFT;
			break;
		case 2:
			gesture = DOWN;
			break;
		case 3:
			gesture = UP;
			break;
		}
		return gesture;
	}
	
	public int getMask(){
		return mask;
	}
	
	public int getTitleResId(){
		return titleResId;
	}
	
}
