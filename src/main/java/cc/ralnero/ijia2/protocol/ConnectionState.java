/*
 * Gives the one-byte codes for whether a connection exists: 1 for present, 0 for absent.
 */
package cc.ralnero.ijia2.protocol;

/**
 * 联接状态
 *
 */
public enum ConnectionState {
	// 有
	CONNECTION(0x01),
	// 没有
	NO_CONNECTION(0x00);
	
	private final int code;

	private ConnectionState(int code) {
		this.code = code;
	}

	int getCode() {
		return code;
	}
}
