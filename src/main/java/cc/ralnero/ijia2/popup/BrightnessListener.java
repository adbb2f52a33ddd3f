/*
 * Receives the brightness value chosen in BrightnessPopup, snapped to a multiple of 5, together
 * with the bound item and index.
 */
package cc.ralnero.ijia2.popup;

import cc.ralnero.ijia2.model.LightItem;

public interface BrightnessListener {
	public void onBrightnessChosen(int p, LightItem item, int index);
}
