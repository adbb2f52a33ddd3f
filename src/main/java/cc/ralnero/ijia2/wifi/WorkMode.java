/*
 * Value for the mode parameter; CLIENT gives mode=client.
 */
package cc.ralnero.ijia2.wifi;

public enum WorkMode {
	CLIENT("client");

	private final String value;

	private WorkMode(String value) {
		this.value = value;
	}

	String toParam() {
		return "mode=" + value;
	}
}
