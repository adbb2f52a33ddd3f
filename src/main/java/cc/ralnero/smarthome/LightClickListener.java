/*
 * Handles the light page's turn-off button: with no current floor or the switch off it shows the
 * close dialog, otherwise it sends a room-lights-off command for the selected and current floor.
 */
package cc.ralnero.smarthome;

import android.view.View;

import cc.ralnero.ijia2.remote.LightCommands;

class LightClickListener implements View.OnClickListener {

	final MyLightPage page;

	LightClickListener(MyLightPage lightPage) {
		page = lightPage;
	}

	public void onClick(View v) {
		// With no floor selected, the first key of floors is taken; an empty floors map skips the
		// loop and leaves selectedFloor at 0.
		if (page.selectedFloor == 0)
			for (int i = 0; i < page.floors.size(); i++) {
				page.selectedFloor = page.floors.keyAt(0);
			}

		if (page.currentFloor == 0 || !page.switchOn) {
			// Still 0 means floors is empty; the dialog then opens for floor 0 only while the
			// switch is off.
			if (page.selectedFloor == 0) {
				for (int i = 0; i < page.floors.size(); i++) {
					page.selectedFloor = page.floors.keyAt(0);
				}

				if (!page.switchOn) {
					page.showCloseDialog(page.selectedFloor);
				}
				return;
			}

			page.showCloseDialog(page.selectedFloor);
		} else {
			LightCommands.turnOffRoomLights(page.selectedFloor,
					page.currentFloor);
		}
	}
}
