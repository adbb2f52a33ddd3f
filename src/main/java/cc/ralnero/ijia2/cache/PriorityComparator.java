/*
 * Orders camera channels by ascending channel number; comparing instead of subtracting avoids int
 * overflow on extreme values.
 */
package cc.ralnero.ijia2.cache;

import cc.ralnero.ijia2.cam.CamChannel;

import java.util.Comparator;

class PriorityComparator implements Comparator<CamChannel> {

	@Override
	public int compare(CamChannel c1, CamChannel c2) {
		return c1.getChannelNo() > c2.getChannelNo() ? 1 : 
			(c1.getChannelNo() < c2.getChannelNo() ? -1 : 0);
	}

}
