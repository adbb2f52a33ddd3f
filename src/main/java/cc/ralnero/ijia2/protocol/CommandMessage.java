/*
 * Wraps a single CommandType as a one-byte protocol option, decoded from the first byte of a
 * message and encoded back to that command's code.
 */
package cc.ralnero.ijia2.protocol;

/**
 * 单操作的命令对象
 */
public class CommandMessage extends ProtocolOption {
	
	private CommandType command;
	
	public CommandMessage(CommandType command){
		this.command = command;
	}
	
	/**
	 * An unknown first byte makes CommandType.fromCode throw ProtocolException2.
	 */
	static CommandMessage fromArray(int messageBytes[]) throws ProtocolException2{
		return new CommandMessage(CommandType.fromCode(messageBytes[0]));
	}
	
	public void setCommand(CommandType command){
		this.command = command;
	}
	
	@Override
	int[] toBytes() {
		return new int[]{command.getCode()};
	}
	
	public CommandType getCommand(){
		return command;
	}

	/**
	 * Flag bit 3, paired with getLength returning the same number.
	 */
	@Override
	int getFlags() {
		return 1<<3;
	}

	@Override
	int getLength() {
		return 3;
	}
	
}
