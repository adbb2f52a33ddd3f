/*
 * Kinds of remote controller, each tied to the string resource id used for its display name, read
 * back through getNameRes.
 */
package cc.ralnero.ijia2.h.devices;

import cc.ralnero.app.R;

public enum ControllerType {

	AIR(R.string.add_controller_name_air), 
	TV(R.string.add_controller_name_tv), 
	CUSTION(R.string.add_controller_name_custom), 
	MI(R.string.add_controller_name_mi), 
	STB(R.string.add_controller_name_stb);
	
	private int nameRes;
	
	private ControllerType(int name) {
		nameRes = name;
	}
	
	public int getNameRes() {
		return nameRes;
	}
	
}
