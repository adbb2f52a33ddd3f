/*
 * Device kinds shown in the app, each with title, icon and summary resource ids, convertible to
 * and from the protocol's DeviceType and to a fixed numeric code.
 */
package cc.ralnero.ijia2.h.devices;

import cc.ralnero.app.R;

public enum DeviceType {

	/**
	 * Title and summary use the same string resource in every constant; WALLSCOKET reuses the
	 * gateway icon and DIMMABLE the light icon.
	 */
	WALLSCOKET(R.string.add_device_type_wallsocket, 
			R.drawable.device_gateway, R.string.add_device_type_wallsocket), 
	LIGHT(R.string.switch_type_light, 
			R.drawable.device_light, R.string.switch_type_light), 
	CURTAIN(R.string.switch_type_curtain, 
			R.drawable.device_curtain, R.string.switch_type_curtain), 
	EX_SENSOR(R.string.switch_type_sensor, R.drawable.device_ex_sensor, 
			R.string.switch_type_sensor), 
	LD_SENSOR(R.string.switch_type_switch, 
			R.drawable.device_ld_sensor, R.string.switch_type_switch), 
	PTL_CONVERTER(R.string.switch_type_switcher, 
			R.drawable.device_ptl_converter, R.string.switch_type_switcher), 
	GATEWAY(R.string.switch_type_gateway, 
			R.drawable.device_gateway, R.string.switch_type_gateway), 
	DIMMABLE(R.string.switch_type_dimmable, 
			R.drawable.device_light, R.string.switch_type_dimmable), 
	;

	private int titleRes;
	private int iconRes;
	private int summaryRes;

	private DeviceType(int titleRes, int iconRes, int summaryRes) {
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.summaryRes = summaryRes;
	}
	
	/**
	 * Maps a protocol category to the matching constant; a category without a case gives null, and
	 * a null category makes the enum switch throw NullPointerException.
	 */
	public static DeviceType fromCategory(cc.ralnero.ijia2.protocol.DeviceType category) {
		DeviceType t = null;
		switch(category) {
		case LIGHT:
			t = LIGHT;
			break;
		case DIMMABLE:
			t = DIMMABLE;
			break;
		case CURTAIN:
			t = CURTAIN;
			break;
		case EX_SENSOR:
			t = EX_SENSOR;
			break;
		case LD_SENSOR:
			t = LD_SENSOR;
			break;
		case PTL_CONVERTER:
			t = PTL_CONVERTER;
			break;
		case GATEWAY:
			t = GATEWAY;
			break;
		case WALLSOCKET:
			t = WALLSCOKET;
			break;
		default:
			break;
		}
		return t;
	}
	
	public int getIconRes() {
		return iconRes;
	}

	public int getTitleRes() {
		return titleRes;
	}

	public int getSummaryRes() {
		return summaryRes;
	}

	/**
	 * Inverse of fromCategory for all eight constants, so fromCategory(t.getCategory()) returns t.
	 */
	public cc.ralnero.ijia2.protocol.DeviceType getCategory() {
		cc.ralnero.ijia2.protocol.DeviceType t = null;
		switch (this) {
		case WALLSCOKET:
			t = cc.ralnero.ijia2.protocol.DeviceType.WALLSOCKET;
			break;
		case LIGHT:
			t = cc.ralnero.ijia2.protocol.DeviceType.LIGHT;
			break;
		case CURTAIN:
			t = cc.ralnero.ijia2.protocol.DeviceType.CURTAIN;
			break;
		case EX_SENSOR:
			t = cc.ralnero.ijia2.protocol.DeviceType.EX_SENSOR;
			break;
		case LD_SENSOR:
			t = cc.ralnero.ijia2.protocol.DeviceType.LD_SENSOR;
			break;
		case PTL_CONVERTER:
			t = cc.ralnero.ijia2.protocol.DeviceType.PTL_CONVERTER;
			break;
		case GATEWAY:
			t = cc.ralnero.ijia2.protocol.DeviceType.GATEWAY;
			break;
		case DIMMABLE:
			t = cc.ralnero.ijia2.protocol.DeviceType.DIMMABLE;
			break;
		default:
			break;
		}
		return t;
	}

	/**
	 * Codes are not unique: CURTAIN and EX_SENSOR both give 4, LIGHT and GATEWAY both give 3, so a
	 * code cannot be mapped back to one constant.
	 */
	public int getCode() {
		switch (this) {
		case WALLSCOKET:
			return 7;
		case CURTAIN:
			return 4;
		case LIGHT:
			return 3;
		case EX_SENSOR:
			return 4;
		case LD_SENSOR:
			return 5;
		case PTL_CONVERTER:
			return 6;
		case GATEWAY:
			return 3;
		case DIMMABLE:
			return 31;
		}
		// Every constant has a case above, so this is reached only if a constant is added without
		// one.
		return -1;
	}

}
