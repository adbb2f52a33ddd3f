/*
 * Operation codes grouped by name prefix: OP_CTL in 0x00–0x09, OP_STATE in 0x40–0x64, OP_CONFIG in
 * 0x80–0x9C, with heartbeat at 0xFF and a few extra entries after it. fromCode turns a received
 * code back into a constant. getFrameType picks the frame a given operation travels in by
 * combining the operation's group with a ControlSource: LOCAL selects the LOCAL_* frame kinds, and
 * any other source selects the REMOTE_* ones. The constants, the fromCode switch and the
 * getFrameType switch must all be kept in step, because each lists the operations separately.
 */
package cc.ralnero.ijia2.protocol;

public enum OpCode {
	OP_CTL_SCENARIO(0x00, ""),
	OP_CTL_DEVICE(0x01, ""),
	OP_CTL_ALL_LIGHTS_OFF(0x02, ""),
	OP_CTL_SINGLE_ROOM_ALL_LIGHTS_OFF(0x03, ""),
	OP_CTL_NO_DISTURB(0x04, ""),
	
	OP_STATE_BACKGROUND_LIGHT(0x40, ""),
	OP_STATE_ALL_LIGHTS(0x41, ""),
	OP_STATE_SWITCH_ID(0x42, ""),
	OP_STATE_SWITCH_PORT(0x43, ""),
	OP_STATE_SCENE_CONFIG(0x44, ""),
	OP_STATE_DO_SPEC_SWITCH_EXIST(0x45, ""),
	OP_STATE_NO_DISTURB(0x46, ""),
	OP_STATE_INFRARED(0x47, ""),
	/**
	 * Codes are not declared in numeric order, for example 0x4C before 0x48, so no code may be
	 * derived from ordinal().
	 */
	OP_STATE_CALLING(0x4C, ""),
	OP_STATE_DEVICE_CATEGORY(0x48, ""),
	OP_STATE_DEVICE_LIST(0x49, ""),
	OP_STATE_SWITCH_ID_LIST(0x4A, ""),
	OP_STATE_SPEC_ROOM_DEVICE_LIST(0x4B, ""),
	OP_STATE_WORKING_MODE(0x4E, ""),
	OP_STATE_GATEWAY_ID(0x4D, ""),
	OP_STATE_ABNORMAL_SWITCH(0x58, ""),
	OP_STATE_ABNORMAL_SWITCH_NOTIFICATION(0x59, ""),
	OP_STATE_HUM_TEMP(0x60, ""),
	OP_STATE_HUM_TEMP_NOTIFACATION(0x61, ""),
	OP_STATE_AUTH_HEARTBEAT(0x62, ""),
	OP_STATE_TIMER_LIST(0x64, ""),
	
	OP_CONFIG_GATEWAY(0x80, ""),
	OP_CONFIG_SWITCH_PORT(0x81, ""),
	OP_CONFIG_BACKGROUND_LIGHT(0x82, ""),
	OP_CONFIG_SCENE(0x83, ""),
	OP_CONFIG_SWITCH_ID(0x84, ""),
	OP_CONFIG_INFRARED(0x86, ""),
	OP_CONFIG_CALLING(0x8C, ""),
	OP_CONFIG_SET_TIMER(0x90, ""),
	OP_CONFIG_REMOVE_TIMER(0x91, ""),
	OP_CONFIG_REMOVE_SWITCH(0x94, ""),
	OP_CONFIG_CLEAR_GATEWAY_CONFIG(0x95, ""),
	OP_CONFIG_SWITCH_AREA(0x93, ""),
	OP_CONFIG_AUTH(0x98, ""),
	OP_CONFIG_SWITCH_OPTIONS(0x9C, ""),
	
	OP_HEARTBEAT(0xFF, ""),
	
	/**
	 * These extra entries take their frame group from getFrameType, not from their code range;
	 * OP_SET_LAMP_NUM (0x9A) sits among the config codes but is sent in a state frame.
	 */
	OP_SET_LAMP_NUM(0x9A,""),
	OP_GET_LAMP_NUM(0x54,""),
	OP_CTL_SINGLE_FLOOR_ALL_LIGHTS_OFF(0x09,""),
	OP_STATE_GATEWAY_SETTING_COUNTER(0x55,""),//网关设置计数器
	OP_STATE_SWITCH_LOCATION(0x56,""),//返回设备存在于哪个房间
	OP_STATE_SWITCH_LIST(0x57,""),//返回设备列表
	OP_STATE_SWITCH_OPTIONS(0x5A,""),
	OP_CONFIG_CLEANING(0x96,"");
	
	/**
	 * Every constant passes an empty label.
	 */
	private String label = "";
	private final int code;
	
	private OpCode(int code, String label) {
		this.code = code;
		this.label = label;
	}
	
	/**
	 * Each case mirrors one constructor code. A new constant also needs a case here, otherwise
	 * decoding its code throws ProtocolException2 with an empty message, as any unlisted code
	 * does, for example 0x05 or 0x85.
	 */
	static OpCode fromCode(int code) throws ProtocolException2 {
		switch (code) {
		case 0x00:
			return OP_CTL_SCENARIO;
		case 0x01:
			return OP_CTL_DEVICE;
		case 0x02:
			return OP_CTL_ALL_LIGHTS_OFF;
		case 0x03:
			return OP_CTL_SINGLE_ROOM_ALL_LIGHTS_OFF;
		case 0x04:
			return OP_CTL_NO_DISTURB;
		
		case 0x40:
			return OP_STATE_BACKGROUND_LIGHT;
		case 0x41:
			return OP_STATE_ALL_LIGHTS;
		case 0x42:
			return OP_STATE_SWITCH_ID;
		case 0x43:
			return OP_STATE_SWITCH_PORT;
		case 0x44:
			return OP_STATE_SCENE_CONFIG;
		case 0x45:
			return OP_STATE_DO_SPEC_SWITCH_EXIST;
		case 0x46:
			return OP_STATE_NO_DISTURB;
		case 0x47:
			return OP_STATE_INFRARED;
		case 0x4C:
			return OP_STATE_CALLING;
		case 0x48:
			return OP_STATE_DEVICE_CATEGORY;
		case 0x49:
			return OP_STATE_DEVICE_LIST;
		case 0x4A:
			return OP_STATE_SWITCH_ID_LIST;
		case 0x4B:
			return OP_STATE_SPEC_ROOM_DEVICE_LIST;
		case 0x4E:
			return OP_STATE_WORKING_MODE;
		case 0x4D:
			return OP_STATE_GATEWAY_ID;
		case 0x58:
			return OP_STATE_ABNORMAL_SWITCH;
		case 0x59:
			return OP_STATE_ABNORMAL_SWITCH_NOTIFICATION;
		case 0x60:
			return OP_STATE_HUM_TEMP;
		case 0x61:
			return OP_STATE_HUM_TEMP_NOTIFACATION;
		case 0x62:
			return OP_STATE_AUTH_HEARTBEAT;
		case 0x64:
			return OP_STATE_TIMER_LIST;
		
		case 0x80:
			return OP_CONFIG_GATEWAY;
		case 0x81:
			return OP_CONFIG_SWITCH_PORT;
		case 0x82:
			return OP_CONFIG_BACKGROUND_LIGHT;
		case 0x83:
			return OP_CONFIG_SCENE;
		case 0x84:
			return OP_CONFIG_SWITCH_ID;
		case 0x86:
			return OP_CONFIG_INFRARED;
		case 0x8C:
			return OP_CONFIG_CALLING;
		case 0x90:
			return OP_CONFIG_SET_TIMER;
		case 0x91:
			return OP_CONFIG_REMOVE_TIMER;
		case 0x94:
			return OP_CONFIG_REMOVE_SWITCH;
		case 0x95:
			return OP_CONFIG_CLEAR_GATEWAY_CONFIG;
		case 0x93:
			return OP_CONFIG_SWITCH_AREA;
		case 0x98:
			return OP_CONFIG_AUTH;
		case 0x9C:
			return OP_CONFIG_SWITCH_OPTIONS;
		case 0xFF:
			return OP_HEARTBEAT;
		
		case 0x9A:
			return OP_SET_LAMP_NUM;
		case 0x54:
			return OP_GET_LAMP_NUM;
		case 0x09:
			return OP_CTL_SINGLE_FLOOR_ALL_LIGHTS_OFF;
		case 0x55:
			return OP_STATE_GATEWAY_SETTING_COUNTER;
		case 0x56:
			return OP_STATE_SWITCH_LOCATION;
		case 0x57:
			return OP_STATE_SWITCH_LIST;
		case 0x5A:
			return OP_STATE_SWITCH_OPTIONS;
		case 0x96:
			return OP_CONFIG_CLEANING;
			
		default:
			throw new ProtocolException2("");
		
		}
	}
	
	int getCode() {
		return code;
	}
	
	/**
	 * Every constant except OP_HEARTBEAT is listed in one of the three groups below.
	 */
	FrameType getFrameType(ControlSource source) {
		switch (this) {
			// 控制操作
		case OP_CTL_SCENARIO:
		case OP_CTL_DEVICE:
		case OP_CTL_ALL_LIGHTS_OFF:
		case OP_CTL_SINGLE_ROOM_ALL_LIGHTS_OFF:
		case OP_CTL_NO_DISTURB:
		case OP_CTL_SINGLE_FLOOR_ALL_LIGHTS_OFF:
			// source is compared by identity with LOCAL, so null or any other ControlSource yields
			// the remote frame type.
			return (source == ControlSource.LOCAL) ? FrameType.LOCAL_CTL : FrameType.REMOTE_CTL;
			// 状态获取/响应操作
		case OP_STATE_BACKGROUND_LIGHT:
		case OP_STATE_ALL_LIGHTS:
		case OP_STATE_SWITCH_ID:
		case OP_STATE_SWITCH_PORT:
		case OP_STATE_SCENE_CONFIG:
		case OP_STATE_DO_SPEC_SWITCH_EXIST:
		case OP_STATE_NO_DISTURB:
		case OP_STATE_INFRARED:
		case OP_STATE_CALLING:
		case OP_STATE_DEVICE_CATEGORY:
		case OP_STATE_DEVICE_LIST:
		case OP_STATE_SWITCH_ID_LIST:
		case OP_STATE_SPEC_ROOM_DEVICE_LIST:
		case OP_STATE_WORKING_MODE:
		case OP_STATE_GATEWAY_ID:
		case OP_STATE_ABNORMAL_SWITCH:
		case OP_STATE_ABNORMAL_SWITCH_NOTIFICATION:
		case OP_STATE_HUM_TEMP:
		case OP_STATE_HUM_TEMP_NOTIFACATION:
		case OP_STATE_AUTH_HEARTBEAT:
		case OP_STATE_TIMER_LIST:
		// 扩展
		case OP_SET_LAMP_NUM:
		case OP_GET_LAMP_NUM:
		case OP_STATE_GATEWAY_SETTING_COUNTER:
		case OP_STATE_SWITCH_LOCATION:
		case OP_STATE_SWITCH_LIST:
		case OP_STATE_SWITCH_OPTIONS:
			return (source == ControlSource.LOCAL) ? FrameType.LOCAL_STATE : FrameType.REMOTE_STATE;
			// 配置操作
		case OP_CONFIG_GATEWAY:
		case OP_CONFIG_SWITCH_PORT:
		case OP_CONFIG_BACKGROUND_LIGHT:
		case OP_CONFIG_SCENE:
		case OP_CONFIG_SWITCH_ID:
		case OP_CONFIG_INFRARED:
		case OP_CONFIG_CALLING:
		case OP_CONFIG_SET_TIMER:
		case OP_CONFIG_REMOVE_TIMER:
		case OP_CONFIG_REMOVE_SWITCH:
		case OP_CONFIG_CLEAR_GATEWAY_CONFIG:
		case OP_CONFIG_SWITCH_AREA:
		case OP_CONFIG_AUTH:
		case OP_CONFIG_SWITCH_OPTIONS:
		// OP_CONFIG_CLEANING is listed with the config group, matching its 0x96 code.
		case OP_CONFIG_CLEANING:
			return (source == ControlSource.LOCAL) ? FrameType.LOCAL_CONFIG : FrameType.REMOTE_CONFIG;
		default:
			// Only OP_HEARTBEAT reaches this branch, and it gets HEARTBEAT for any source.
			return FrameType.HEARTBEAT;
		}
	}

}
