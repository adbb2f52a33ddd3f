/*
 * Gives one-byte codes for the WIREDLESS, AP and WIRED modes: 0, 1 and 2.
 */
package cc.ralnero.ijia2.protocol;

/**
 * 网络类型
 */
public enum NetworkType {
	// 无线
	WIREDLESS(0x00),
	// AP
	AP(0x01),
	// 有线
	WIRED(0x02);
	
	private final int code;

	private NetworkType(int code) {
		this.code = code;
	}

	int getCode() {
		return code;
	}
	
	
}
