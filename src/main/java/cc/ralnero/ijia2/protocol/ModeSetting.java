/*
 * Wraps one CommandType as a one-int option. fromBytes decodes data[0] through
 * CommandType.fromCode, which can throw ProtocolException2, and toBytes writes the code back.
 */
package cc.ralnero.ijia2.protocol;

public class ModeSetting extends ProtocolOption {
	private CommandType option;
	
	public ModeSetting(CommandType option) {
		this.option = option;
	}
	
	static ModeSetting fromBytes(int[] data) throws ProtocolException2 {
		CommandType option = CommandType.fromCode(data[0]);
		
		return new ModeSetting(option);
	}

	public void setOption(CommandType option) {
		this.option = option;
	}
	
	@Override
	int[] toBytes() {
		int[] data = new int[1];
		// A null option throws NullPointerException here.
		data[0] = option.getCode();
		
		return data;
	}

	public CommandType getOption() {
		return option;
	}
	
	@Override
	int getFlags() {
		return 4;
	}

	@Override
	int getLength() {
		return 2;
	}
	
}
