/*
 * Values for the dhcpc parameter: STATIC gives 0 and DYNAMIC gives 1. ConfigBuilder adds static
 * addressing only for STATIC.
 */
package cc.ralnero.ijia2.wifi;

public enum DhcpMode {
	STATIC("0"), DYNAMIC("1");

	private final String value;

	private DhcpMode(String value) {
		this.value = value;
	}

	String toParam() {
		return "dhcpc=" + value;
	}
}
