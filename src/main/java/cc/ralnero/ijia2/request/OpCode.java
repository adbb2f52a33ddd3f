/*
 * Assigns each protocol operation a one-byte command code and maps received codes back to
 * operations. The constructor stores the code, and getCode reads it when a request is encoded.
 * fromCode inverts it with a switch that has one case per constant, so fromCode(op.getCode())
 * returns op for every constant. Any integer without a case raises UnknownOpCodeException, which
 * callers can catch as a ProtocolException. Both lookups are package-private, so only classes in
 * this package translate codes.
 */
package cc.ralnero.ijia2.request;

public enum OpCode {

	// control
	OP_LOGIN(0xC3),

	OP_HEARTBEAT(0xff),

	/** 获取所有控制器列表 **/
	OP_DEVICE_LIST(0xCD),
	OP_FAMILY_ADD(0xf9),
	OP_FAMILY_CHANGE(0xED),
	OP_FAMILY_DELETE(0xF4),
	OP_FAMILY_LIST(0xEE),
	OP_FAMILY_NOW(0xf1),
	OP_FAMILY_REVISE(0xef),
	OP_AREA_DELETE(0xb3),
	OP_MESSAGE_DELETE(0xfc),
	OP_FAMILY_SHARE(0xfa),
	OP_MESSAGE_LIST(0xEC),
	OP_SCENE_DISTANCE_LIST(0xFE),
	OP_DEVICE_STATE_TYPE(0xb7),
	OP_SCENE_DISTANCE_EXECUTE(0xB1),
	OP_ELECTROVALENCY(0xb4),
	OP_ENERGY_MANAGER(0XB5),
	OP_SCENE_VISIBLE_STATE(0xBC),
	OP_SCENE_GET_VISIBLE(0xBD),
	OP_MESSAGE_DETAIL(0xf3),
	OP_MESSAGE_RESULT(0xc8),
	OP_MESSAGE_STATE_REVISE(0xf2),
	OP_MESSAGE_NOREAD_NUM(0xf8), // 未读消息数量
	OP_MESSAGE_SUBMIT(0xc7), // 提交从云上接收到的消息
	OP_AIRBOX_DETAIL(0xDF),
	OP_WALLSOCKET_ENERGY(0xEB),

	OP_WALLSOCKET_SETTING(0xe6),
	/** 添加硬件控制器 **/
	OP_ADD_DEVICE(0xdb),
	/** 复制控制器 **/
	OP_COPY_CONTROLLER(0xBE),
	OP_CONTROL_DEVICE(0xce),
	OP_CONTROL_STADY(0xf7),
	OP_CONTROL_BUTTION_INFORMATION(0xf6),
	OP_CONTROL_BUTTION_INFORMATION_SEND(0xf5),
	/** 修改服务器控制器 **/
	OP_MODIFY_DEVICE(0xcb),
	/** 获取所有场景列表 **/
	OP_SCENARIO(0xd4),
	/** 设置场景排序 **/
	OP_SET_SCENE_ORDER(0x01),
	OP_SCENARIO_STATE(0xE5),
	OP_CONVERTER_LINK_STATE(0xba),
	OP_SET_AREA_SHOW_MODE(0xb8),
	/** 获取指定设备的场景 **/
	OP_SCENE_LIST(0xd6),
	OP_SCENARIO_DETAIL(0xd5),
	OP_DISTANCE_CHANGE(0xb6),
	OP_ADD_SCENARIO(0xd2),
	OP_UPDATE_SCENARIO(0xd9),
	OP_REMOVE_SCENARIO(0xd3),
	OP_FAMILY_USERDELETE(0xfb),
	OP_TIMER_LIST(0xe1),
	OP_QUERY_DELAY(0xdc),
	OP_CITY_WEATHER(0xd7),
	OP_DEVICE_INFORMATION(0xe7),
	OP_POWER_NOW(0xe9),
	OP_AREA_UPLOAD(0xe8),
	OP_AREA_UPDATE(0xea),
	OP_GET_AREA_SHOW_MODE(0xbf),
	OP_PHONE_CHECK_CODE(0xc0),
	OP_SET_PASSWORD(0xc2),
	OP_CHANGE_PASSWORD(0xc5),
	OP_CHANGE_PHONE_NUM(0xc6),
	OP_CHANGE_MESSAGE(0xc9),
	OP_FIND_ALL_CONTROLLER_TYPE(0xf0),
	OP_GET_MYMESSAGE(0xca),
	OP_SET_AREA(0xb2),
	// 设备重命名
	OP_CHANGE_NAME(0xb0),
	OP_IS_CITY_WEATHER_AVALIABLE(0xd8),
	OP_IS_CHECK_CODE_MATCHED(0xc1),
	OP_IS_CHECK_PHONE_MATCHED(0xfd),

	OP_REMOVE_DEVICE(0xcc),
	/** 获取当前设备状态 **/
	OP_DEVICE_STATE(0xCf),
	OP_AIRBOX_POWER(0xe4),
	OP_UPDATE_STATE(0xd0),
	OP_DEVICE_VERSION(0xe3),
	OP_DEVICE_UPDATE(0xdd),
	OP_DEVICE_UPDATING(0xe0),
	OP_CONVERTER_RESULT(0xbb),
	OP_ADD_SENCOND_DEVICE(0xb9);

	/**
	 * Wire value, either 0x01 or within 0xB0–0xFF, set only by the constructor. Hex letter case in
	 * the constants is notation only: 0xCf equals 0xCF.
	 */
	private int code;

	private OpCode(int code) {
		this.code = code;
	}

	/**
	 * Returns a non-null constant or throws; it never returns null because every case assigns
	 * result before breaking. Example: 0xCD and 0xcd both give OP_DEVICE_LIST.
	 */
	static OpCode fromCode(int code) throws UnknownOpCodeException {
		OpCode result = null;
		switch (code) {
		case 0xC3:
			result = OP_LOGIN;
			break;
		case 0xDB:
			result = OP_ADD_DEVICE;
			break;
		// The only code outside the 0xB0–0xFF block that every other constant uses.
		case 0x01:
			result = OP_SET_SCENE_ORDER;
			break;
		case 0xCD:
			result = OP_DEVICE_LIST;
			break;
		case 0xCC:
			result = OP_REMOVE_DEVICE;
			break;
		case 0xCB:
			result = OP_MODIFY_DEVICE;
			break;
		case 0xF0:
			result = OP_FIND_ALL_CONTROLLER_TYPE;
			break;
		case 0xD4:
			result = OP_SCENARIO;
			break;
		case 0xD6:
			result = OP_SCENE_LIST;
			break;
		case 0xD5:
			result = OP_SCENARIO_DETAIL;
			break;
		case 0xD2:
			result = OP_ADD_SCENARIO;
			break;
		case 0xD9:
			result = OP_UPDATE_SCENARIO;
			break;
		case 0xD3:
			result = OP_REMOVE_SCENARIO;
			break;
		case 0xCE:
			result = OP_CONTROL_DEVICE;
			break;
		case 0xCF:
			result = OP_DEVICE_STATE;
			break;
		case 0xD0:
			result = OP_UPDATE_STATE;
			break;
		case 0xC2:
			result = OP_SET_PASSWORD;
			break;
		case 0xC5:
			result = OP_CHANGE_PASSWORD;
			break;
		case 0xC0:
			result = OP_PHONE_CHECK_CODE;
			break;
		case 0xDD:
			result = OP_DEVICE_UPDATE;
			break;
		case 0xE0:
			result = OP_DEVICE_UPDATING;
			break;
		case 0xE3:
			result = OP_DEVICE_VERSION;
			break;
		case 0xDF:
			result = OP_AIRBOX_DETAIL;
			break;
		case 0xE4:
			result = OP_AIRBOX_POWER;
			break;
		case 0xE1:
			result = OP_TIMER_LIST;
			break;
		case 0xDC:
			result = OP_QUERY_DELAY;
			break;
		case 0xD7:
			result = OP_CITY_WEATHER;
			break;
		case 0xE7:
			result = OP_DEVICE_INFORMATION;
			break;
		case 0xE9:
			result = OP_POWER_NOW;
			break;
		case 0xE8:
			result = OP_AREA_UPLOAD;
			break;
		case 0xea:
			result = OP_AREA_UPDATE;
			break;
		case 0xBF:
			result = OP_GET_AREA_SHOW_MODE;
			break;
		case 0xed:
			result = OP_FAMILY_CHANGE;
			break;
		case 0xEE:
			result = OP_FAMILY_LIST;
			break;
		case 0xCA:
			result = OP_GET_MYMESSAGE;
			break;
		case 0xEB:
			result = OP_WALLSOCKET_ENERGY;
			break;
		case 0xE6:
			result = OP_WALLSOCKET_SETTING;
			break;
		case 0xC9:
			result = OP_CHANGE_MESSAGE;
			break;
		case 0xEF:
			result = OP_FAMILY_REVISE;
			break;
		case 0xC6:
			result = OP_CHANGE_PHONE_NUM;
			break;
		case 0xb2:
			result = OP_SET_AREA;
			break;
		case 0xb0:
			result = OP_CHANGE_NAME;
			break;
		case 0xd8:
			result = OP_IS_CITY_WEATHER_AVALIABLE;
			break;
		case 0xc1:
			result = OP_IS_CHECK_CODE_MATCHED;
			break;
		case 0xFD:
			result = OP_IS_CHECK_PHONE_MATCHED;
			break;
		case 0xbb:
			result = OP_CONVERTER_RESULT;
			break;
		case 0xbc:
			result = OP_SCENE_VISIBLE_STATE;
			break;
		case 0xbd:
			result = OP_SCENE_GET_VISIBLE;
			break;
		case 0xb6:
			result = OP_DISTANCE_CHANGE;
			break;
		case 0xb7:
			result = OP_DEVICE_STATE_TYPE;
			break;
		case 0xb3:
			result = OP_AREA_DELETE;
			break;
		case 0xc8:
			result = OP_MESSAGE_RESULT;
			break;
		case 0xc7:
			result = OP_MESSAGE_SUBMIT;
			break;
		case 0xb1:
			result = OP_SCENE_DISTANCE_EXECUTE;
			break;
		case 0xb4:
			result = OP_ELECTROVALENCY;
			break;
		case 0xb5:
			result = OP_ENERGY_MANAGER;
			break;
		case 0xE5:
			result = OP_SCENARIO_STATE;
			break;
		case 0xb9:
			result = OP_ADD_SENCOND_DEVICE;
			break;
		case 0xb8:
			result = OP_SET_AREA_SHOW_MODE;
			break;
		case 0xba:
			result = OP_CONVERTER_LINK_STATE;
			break;
		case 0xbe:
			result = OP_COPY_CONTROLLER;
			break;
		case 0xF1:
			result = OP_FAMILY_NOW;
			break;
		case 0xf2:
			result = OP_MESSAGE_STATE_REVISE;
			break;
		case 0xf3:
			result = OP_MESSAGE_DETAIL;
			break;
		case 0xf4:
			result = OP_FAMILY_DELETE;
			break;
		case 0xf5:
			result = OP_CONTROL_BUTTION_INFORMATION_SEND;
			break;
		case 0xf6:
			result = OP_CONTROL_BUTTION_INFORMATION;
			break;
		case 0xf7:
			result = OP_CONTROL_STADY;
			break;
		case 0xf8:
			result = OP_MESSAGE_NOREAD_NUM;
			break;
		case 0xf9:
			result = OP_FAMILY_ADD;
			break;
		case 0xfa:
			result = OP_FAMILY_SHARE;
			break;
		case 0xfb:
			result = OP_FAMILY_USERDELETE;
			break;
		case 0xfc:
			result = OP_MESSAGE_DELETE;
			break;
		case 0xff:
			result = OP_HEARTBEAT;
			break;
		case 0xFE:
			result = OP_SCENE_DISTANCE_LIST;
			break;
		case 0xEC:
			result = OP_MESSAGE_LIST;
			break;
		// Unlisted values land here, including gaps inside the used block such as 0xC4, 0xD1,
		// 0xDA, 0xDE and 0xE2, any value above 0xFF and any negative int. A signed byte passed
		// without masking, e.g. -51 for 0xCD, therefore also throws.
		default:
			throw new UnknownOpCodeException("");
		}
		return result;
	}

	/**
	 * The value to send for this operation; fromCode turns it back into the same constant.
	 */
	int getCode() {
		return code;
	}

};
