/*
 * Receives the area a user taps in a SelectGridFragment grid.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.model.AreaItem;

public interface ItemPickListener {

	public void onItemPicked(AreaItem item);
}
