/*
 * Lists device categories with their one-byte wire codes and display names, and maps a code back
 * to its category, failing on unknown codes.
 */
package cc.ralnero.ijia2.protocol;

/**
 * 设备类别
 *
 */
public enum DeviceType {
	// 其他
	OTHER(0, "其他"),
	// 场景
	SCENE(1, "场景"),
	// 灯光
	LIGHT(2, "灯光"),
	// 调光灯
	DIMMABLE(6, "调光灯"),
	// 窗帘
	CURTAIN(3, "窗帘"),
	// 插座
	SOCKET(4, "插座"),
	// 存在传感器
	EX_SENSOR(0xA1, "存在传感器"),
	// 落地开关
	LD_SENSOR(0xA2, "落地开关"),
	// 协议转换器
	PTL_CONVERTER(0xA4, "协议转换器"),
	// 网关
	GATEWAY(0xFF, "网关"),
	// 485嵌墙插座
	WALLSOCKET(9, "485嵌墙插座");
	
	private final int code;
	private final String description;
	
	private DeviceType(int code, String desc){
		this.code = code;
		this.description = desc;
	}
	
	/**
	 * Accepts only 0–4, 6, 9, 0xA1, 0xA2, 0xA4 and 0xFF, and throws for anything else; declaration
	 * order differs from code order (DIMMABLE is 6 but declared before CURTAIN at 3), so ordinal()
	 * cannot stand in for getCode().
	 */
	static DeviceType fromCode(int code) throws ProtocolException2{
		
		switch (code) {
		case 0:
			return DeviceType.OTHER;
		case 1:
			return DeviceType.SCENE;
		case 2:
			return DeviceType.LIGHT;
		case 3:
			return DeviceType.CURTAIN;
		case 4:
			return DeviceType.SOCKET;
		case 6:
			return DeviceType.DIMMABLE;
		case 9:
			return DeviceType.WALLSOCKET;
		case 0xA1:
			return DeviceType.EX_SENSOR;
		case 0xA2:
			return DeviceType.LD_SENSOR;
		case 0xA4:
			return DeviceType.PTL_CONVERTER;
		case 0xFF:
			return DeviceType.GATEWAY;
		default:
			throw new ProtocolException2("不存在对应的设备类型");
		}
	}

	int getCode() {
		return code;
	}
	
	@Override
	public String toString() {
		return description;
	}
}
