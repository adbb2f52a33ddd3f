package cc.ralnero.ijia2.request;

import java.io.Serializable;

/**
 * 登录账号信息: user name, password and country id, handed to the message service as an extra
 * and kept on the login packet until its reply arrives.
 */
public class CredentialRequest implements Serializable {

	private String userName;
	private String password;
	private String countryId;

	public CredentialRequest(String userName, String password, String countryId) {
		this.userName = userName;
		this.password = password;
		this.countryId = countryId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getCountryId() {
		return countryId;
	}
}
