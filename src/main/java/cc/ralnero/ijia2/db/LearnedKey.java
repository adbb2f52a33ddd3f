package cc.ralnero.ijia2.db;

/**
 * One learned remote-control key (remote_control table): the device it belongs to, its name and code.
 */
public class LearnedKey {
	private final String deviceId;
	private final String name;
	private final int code;

	public LearnedKey(String deviceId, String name, int code) {
		this.deviceId = deviceId;
		this.name = name;
		this.code = code;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}
}
