package cc.ralnero.ijia2.request;

/**
 * Thrown by OpCode.fromCode when no constant has the given code.
 */
public class UnknownOpCodeException extends ProtocolException {

	public UnknownOpCodeException(String detailMessage) {
		super(detailMessage);
	}

}
