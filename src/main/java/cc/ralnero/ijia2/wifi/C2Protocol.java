/*
 * Value for the C2_protocol parameter; TCP gives C2_protocol=1.
 */
package cc.ralnero.ijia2.wifi;

public enum C2Protocol {
	TCP("1");

	private final String value;

	private C2Protocol(String value) {
		this.value = value;
	}

	String toParam() {
		return "C2_protocol=" + value;
	}
}
