/*
 * Carries one level value as a single-byte protocol option, decoded from and encoded to the first
 * byte, with flag bit 8 and getLength 8.
 */
package cc.ralnero.ijia2.protocol;

public class LevelMessage extends ProtocolOption {
	
	//协议选项的默认值
	public static int DEFAULT_VALUE = 1;
	public static int DEFAULT_TIMEOUT = 60;
	
	private int level;
	
	LevelMessage(int level){
		this.level = level;
	}
	
	static LevelMessage fromArray(int[] messageBytes){
		// Only the first byte is read; any further bytes are ignored.
		int level = messageBytes[0];
		return new LevelMessage(level);
	}
	
	public void setLevel(int level){
		this.level = level;
	}
	
	@Override
	int[] toBytes(){
		return new int[]{level};
	}
	
	public int getLevel(){
		return level;
	}

	@Override
	int getFlags() {
		return 1<<8;
	}

	@Override
	int getLength() {
		return 8;
	}
	
}
