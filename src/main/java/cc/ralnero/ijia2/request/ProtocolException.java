package cc.ralnero.ijia2.request;

/**
 * Checked base exception for protocol errors. Callers must catch or declare it.
 */
public class ProtocolException extends Exception {

	public ProtocolException(String detailMessage) {
		super(detailMessage);
	}

}
