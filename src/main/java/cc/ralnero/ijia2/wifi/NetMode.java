/*
 * Network modes, each holding the full netmode pair. ConfigBuilder places it first in the query,
 * without a leading ampersand.
 */
package cc.ralnero.ijia2.wifi;

public enum NetMode {
	AP("netmode=3"), WIRELESS("netmode=2"), WIRED("netmode=1");

	private final String value;

	private NetMode(String value) {
		this.value = value;
	}

	String getValue() {
		return value;
	}
}
