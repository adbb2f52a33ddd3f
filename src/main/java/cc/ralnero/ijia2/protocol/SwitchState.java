/*
 * Maps switch states to their wire values, 1 for ON and 0 for OFF, and back.
 */
package cc.ralnero.ijia2.protocol;

public enum SwitchState {
	// 打开
	ON(0x00000001),
	// 关闭
	OFF(0x00000000);
	
	private final int value;
	
	private SwitchState(int value) {
		this.value = value;
	}
	
	/**
	 * Any value other than 0 or 1 throws ProtocolException2.
	 */
	static SwitchState fromValue(int value) throws ProtocolException2{
		
		switch (value) {
		case 0:
			return OFF;
		case 1:
			return ON;
		default:
			throw new ProtocolException2("不存在对应的协议类型");
		}
	}

	int getValue() {
		return value;
	}
}
