/*
 * Maps each kind of scene item to a numeric type code and to the selector drawable used for its
 * icon. The codes match values reported elsewhere: AUTOSCENE's 176 is what AutoSceneItem.getType
 * returns, and DIMMABLE's 31 is one of the position types Device.getType returns.
 */
package cc.ralnero.ijia2.model;

import cc.ralnero.app.R;

public enum SceneType {
	SOCKET(5,R.drawable.scene_socket_selector),
	CURTAIN(2,R.drawable.scene_curtaion_selector),
	REMOTE(8,R.drawable.scene_remote_selector),
	LAMP(1,R.drawable.scene_light_selector),
	TIME(999,R.drawable.scene_delayed_selector),
	
	AUTOSCENE(176,R.drawable.scene_autoscene_selector),
	CONVERTER(28,R.drawable.scene_converter_selector),
	AIRCONVERTER(41,R.drawable.scene_air_converter_selector),

	DIMMABLE(31, R.drawable.scene_dimmable_selector);
	private int typeCode;
	private int iconResId;

	SceneType(int typeCode, int iconResId) {
		this.iconResId = iconResId;
		this.typeCode = typeCode;
	}

	public int getTypeCode() {
		return typeCode;
	}

	
	public int getIconResId() {
		return iconResId;
	}
}
