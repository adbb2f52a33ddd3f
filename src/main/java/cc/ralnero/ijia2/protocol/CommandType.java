/*
 * Enumerates the four single-switch commands with their one-byte protocol codes and a Chinese
 * label that toString returns for display.
 */
package cc.ralnero.ijia2.protocol;

public enum CommandType {
	
	ON(0x01,"打开"),OFF(0x02,"关闭"),TOGGLE(0x00,"翻转"),STOP(0x03,"停止");
	
	private final int code;
	private final String label;
	private CommandType(int code,String label){
		this.code = code;
		this.label = label;
	}
	
	int getCode(){
		return code;
	}
	
	/**
	 * Maps codes 0 to 3 onto the constants and throws ProtocolException2 for any other value, so
	 * callers never receive null.
	 */
	static CommandType fromCode(int code) throws ProtocolException2{
		CommandType type = null;
		switch(code){
		case 0x00:
			type = TOGGLE;
			break;
		case 0x01:
			type = ON;
			break;
		case 0x02:
			type = OFF;
			break;
		case 0x03:
			type = STOP;
			break;
		default:
			throw new ProtocolException2("不存在对应的协议类型");
		}
		return type;
	}
	
	@Override
	public String toString(){
		return label;
	}

}
