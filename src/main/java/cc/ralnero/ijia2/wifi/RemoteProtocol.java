/*
 * Value for the remotepro parameter; TCP gives remotepro=tcp.
 */
package cc.ralnero.ijia2.wifi;

public enum RemoteProtocol {
	TCP("tcp");

	private final String value;

	private RemoteProtocol(String value) {
		this.value = value;
	}

	String toParam() {
		return "remotepro=" + value;
	}
}
