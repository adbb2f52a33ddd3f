/*
 * Choice handler for the light page's close dialog: 0 turns off the floor given at construction, 1
 * turns off every light, 2 only dismisses; other values do nothing.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.remote.LightCommands;

class LightDialogClickListener implements DialogInterface.OnClickListener {

	final MyLightPage page;

	private final int index;

	LightDialogClickListener(MyLightPage lightPage, int index) {
		this.page = lightPage;
		this.index = index;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			LightCommands.turnOffFloorLights(index);
			dialog.dismiss();
			break;
		case 1:
			LightCommands.turnOffAllLights();
			dialog.dismiss();
			break;
		case 2:
			dialog.dismiss();
			break;
		}
	}
}
