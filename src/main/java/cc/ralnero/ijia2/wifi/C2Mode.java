/*
 * Values for the C2_mode parameter: SERVER sends 1 and CLIENT sends 2.
 */
package cc.ralnero.ijia2.wifi;

public enum C2Mode {
	SERVER("1"), CLIENT("2");

	private final String value;

	private C2Mode(String value) {
		this.value = value;
	}

	String toParam() {
		return "C2_mode=" + value;
	}
}
