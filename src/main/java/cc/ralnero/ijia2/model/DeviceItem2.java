package cc.ralnero.ijia2.model;

import java.io.Serializable;

/**
 * A member of an automatic scene: the user's country id and account.
 */
public class DeviceItem2 implements Serializable {
	private final String countryId;
	private final String account;

	public DeviceItem2(String countryId, String account) {
		this.countryId = countryId;
		this.account = account;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getAccount() {
		return account;
	}
}
