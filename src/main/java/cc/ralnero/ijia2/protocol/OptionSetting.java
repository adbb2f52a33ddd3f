/*
 * Wraps one CommandType as a one-int option, decoded through CommandType.fromCode, which can throw
 * ProtocolException2, and encoded back as its code. It differs from ModeSetting only in a
 * protected fromBytes, getFlags 2 and getLength 1.
 */
package cc.ralnero.ijia2.protocol;

public class OptionSetting extends ProtocolOption {
	private CommandType option;
	
	public OptionSetting(CommandType option) {
		this.option = option;
	}
	
	protected static OptionSetting fromBytes(int[] data) throws ProtocolException2 {
		CommandType option = CommandType.fromCode(data[0]);
		
		return new OptionSetting(option);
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
		return 2;
	}

	@Override
	int getLength() {
		return 1;
	}
	
}
