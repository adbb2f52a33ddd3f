/*
 * Maps network-mode codes 0x00–0x03 to constants; fromCode throws ProtocolException2 for any other
 * code.
 */
package cc.ralnero.ijia2.protocol;

public enum NetworkMode {
	SETTING(0x00),
	AP(0x01),
	CLIENT(0x02),
	WAN(0x03);
	
	private final int code;
	
	private NetworkMode(int code) {
		this.code = code;
	}
	
	static NetworkMode fromCode(int code) throws ProtocolException2 {
		switch (code) {
		case 0x00:
			return SETTING;
		case 0x01:
			return AP;
		case 0x02:
			return CLIENT;
		case 0x03:
			return WAN;
		default:
			throw new ProtocolException2("不存在对应的协议类型");
		}
	}
}
