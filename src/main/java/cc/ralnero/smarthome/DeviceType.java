/*
 * Lists the device categories shown on the main page. Each category pairs a drawable resource for
 * its icon with a string resource for its label, and DeviceListAdapter reads both to draw rows.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;

public enum DeviceType {
	
	LAMP(R.drawable.device_ic_lamp, R.string.mainpage_light),
	CURTAIN(R.drawable.device_ic_curtain, R.string.mainpage_curtain),
	SOCKET(R.drawable.device_ic_socket, R.string.mainpage_socket),
	CAMERA(R.drawable.device_ic_camera, R.string.mainpage_camera),
	REMOTE_CONTROL(R.drawable.device_ic_controller, R.string.mainpage_controller),
	AIR_BOX(R.drawable.device_ic_airbox, R.string.mainpage_airbox),
	Video_Group(R.drawable.home_video2, R.string.mainpage_video),
	Controll_Group(R.drawable.home_air2, R.string.mainpage_controll);


	/**
	 * These fields hold resource ids, not loaded drawables or text, so a Context is needed to
	 * resolve them.
	 */
	private final int iconRes;
	private final int labelRes;

	DeviceType(int iconRes, int labelRes) {
		this.iconRes = iconRes;
		this.labelRes = labelRes;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getLabelRes() {
		return labelRes;
	}


}
