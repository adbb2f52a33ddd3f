/*
 * Maps the clean-mode lock and unlock actions to wire values 1 and 2, each with a display name.
 */
package cc.ralnero.ijia2.protocol;

/**
 * 清扫模式
 */
public enum CleanMode {
	// 锁定(设置清扫模式)
	LOCK(0x00000001, "设置清扫模式"),
	// 解锁(解除清扫模式)
	UNLOCK(0x00000002, "解除清扫模式");
	
	private final int value;
	private final String description;
	
	private CleanMode(int value, String desc) {
		this.value = value;
		this.description = desc;
	}
	
	/**
	 * Only 1 and 2 are accepted; any other value throws ProtocolException2.
	 */
	static CleanMode fromValue(int value) throws ProtocolException2{
		
		switch (value) {
		case 1:
			return LOCK;
		case 2:
			return UNLOCK;
		default:
			throw new ProtocolException2("不存在对应的协议类型");
		}
	}

	int getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return description;
	}
}
