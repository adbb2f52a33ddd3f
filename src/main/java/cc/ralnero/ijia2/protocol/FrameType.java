/*
 * Maps frame-type codes to constants, with local kinds at 0x65–0x67, remote kinds at 0xC9–0xCB and
 * heartbeat at 0xFF.
 */
package cc.ralnero.ijia2.protocol;

public enum FrameType {
	LOCAL_CTL(0x65),
	LOCAL_STATE(0x66),
	LOCAL_CONFIG(0x67),
	REMOTE_CTL(0xC9),
	REMOTE_STATE(0xCA),
	REMOTE_CONFIG(0xCB),
	HEARTBEAT(0xFF);
	
	private final int code;
	
	private FrameType(int code) {
		this.code = code;
	}
	
	/**
	 * Any other code throws ProtocolException2, for example 0x68.
	 */
	static FrameType fromCode(int code) throws ProtocolException2 {
		switch (code) {
		case 0x65:
			return LOCAL_CTL;
		case 0x66:
			return LOCAL_STATE;
		case 0x67:
			return LOCAL_CONFIG;
		case 0xC9:
			return REMOTE_CTL;
		case 0xCA:
			return REMOTE_STATE;
		case 0xCB:
			return REMOTE_CONFIG;
		case 0xFF:
			return HEARTBEAT;
		default :
			throw new ProtocolException2("不存在对应的协议类型");
		}
	}
	
	int getCode() {
		return code;
	}
}
