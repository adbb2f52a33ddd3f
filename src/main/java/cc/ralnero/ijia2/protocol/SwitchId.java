/*
 * Serializable holder of one int switch id, which toString prints as a plain decimal.
 */
package cc.ralnero.ijia2.protocol;

import java.io.Serializable;

public class SwitchId implements Serializable {
	private final int id;
	
	public SwitchId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return "" + getId();
	}
}
