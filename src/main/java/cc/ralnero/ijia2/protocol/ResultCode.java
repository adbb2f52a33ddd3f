/*
 * Maps response result codes 0–4 to outcomes with display names, failing on any other code.
 */
package cc.ralnero.ijia2.protocol;

public enum ResultCode {

	// 失败
	FAIL(0x00, "失败"),
	// 区域免打扰
	NO_DISTURB(0x02, "区域免打扰"),
	// 成功
	SUCCESS(0x01, "成功"),
	// 该设备不存在
	DEVICE_DO_NOT_EXIST(0x03, "该设备不存在"),
	// 没有权限
	NO_AUTH(0x04, "没有权限");
	
	private final int code;
	private final String description;
	
	private ResultCode(int code, String desc){
		this.code = code;
		this.description = desc;
	}
	
	/**
	 * Declaration order is not code order (NO_DISTURB is 2 but declared before SUCCESS at 1), so
	 * rely on fromCode, not ordinal().
	 */
	static ResultCode fromCode(int code) throws ProtocolException2{
		
		switch (code) {
		case 0:
			return ResultCode.FAIL;
		case 1:
			return ResultCode.SUCCESS;
		case 2:
			return ResultCode.NO_DISTURB;
		case 3:
			return ResultCode.DEVICE_DO_NOT_EXIST;
		case 4:
			return ResultCode.NO_AUTH;
		default:
			throw new ProtocolException2("\ufffd\ufffd\ufffd\ufffd\ufffd\u06b6\ufffd\u04e6\ufffd\ufffd\u042d\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
		}
	}
	
	@Override
	public String toString() {
		return description;
	}
}
