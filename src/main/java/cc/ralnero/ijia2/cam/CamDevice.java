/*
 * Holds a camera's connection data (address, port, login, type) under a uid; equality and hashing
 * rest on uid alone, so two devices with the same uid but different addresses count as one in sets
 * and maps.
 */
package cc.ralnero.ijia2.cam;

import java.io.Serializable;

public class CamDevice implements Serializable {

	private String uid;
	private String name;
	private String address;
	private int port;
	private String username;
	private String password;
	private int type;
	
	public CamDevice(String uid, String name, String address, int port, String username, String password, int type) {
		super();
		this.uid = uid;
		this.name = name;
		this.address = address;
		this.port = port;
		this.username = username;
		this.password = password;
		this.type = type;
	}

	public String getAddress() {
		return address;
	}
	
	public String getUid(){
		return this.uid;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if(o instanceof CamDevice) {
			CamDevice other = (CamDevice) o;
			// If uid is null this line throws NullPointerException; hashCode does the same.
			if(this.uid.equals(other.uid)) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		return uid.hashCode();
	}
}
