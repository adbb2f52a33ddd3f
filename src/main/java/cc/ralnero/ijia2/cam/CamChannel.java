/*
 * Holds one camera channel, keyed by serial number and channel number; equals and hashCode use
 * only those two, so two channels that differ just in name are equal.
 */
package cc.ralnero.ijia2.cam;

import java.io.Serializable;

public class CamChannel implements Serializable {

	private final String serialNumber;
	private final int channelNo;
	private final String channelName;

	public CamChannel(String serialNumber, int channelNo, String channelName) {
		super();
		this.serialNumber = serialNumber;
		this.channelNo = channelNo;
		this.channelName = channelName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public int getChannelNo() {
		return channelNo;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = false;

		if(o instanceof CamChannel) {
			CamChannel other = (CamChannel) o;
			if((serialNumber.equals(other.serialNumber)) && (channelNo == other.channelNo)) {
				result = true;
			}
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Folds the keys in with factor 31: (17*31 + serialNumber.hashCode())*31 + channelNo, that
		// is (527 + h)*31 + channelNo.
		int result = 17;
		result = 31 * result + serialNumber.hashCode();
		result = 31 * result + channelNo;
		return result;
	}
}
