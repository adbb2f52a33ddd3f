package cc.ralnero.ijia2.util;

import cc.ralnero.app.R;

/**
 * The app's built-in icons: the area pictures an area can take by index (0-based), and the light
 * and curtain icons a port takes by its number in the area (1-based; numbers out of range, such as
 * -1 for an unnumbered port, take the nearest icon).
 */
public class IconResolver {
	private static final int[] AREA_ICONS = { R.drawable.area_ic_1, R.drawable.area_ic_2,
			R.drawable.area_ic_3, R.drawable.area_ic_4, R.drawable.area_ic_5, R.drawable.area_ic_6,
			R.drawable.area_ic_7, R.drawable.area_ic_8, R.drawable.area_ic_9, R.drawable.area_ic_10,
			R.drawable.area_ic_11, R.drawable.area_ic_12, R.drawable.area_ic_13,
			R.drawable.area_ic_14, R.drawable.area_ic_15, R.drawable.area_ic_16,
			R.drawable.area_ic_17, R.drawable.area_ic_18, R.drawable.area_ic_19,
			R.drawable.area_ic_20, R.drawable.area_ic_21 };
	private static final int[] LIGHT_ICONS = { R.drawable.light_ic_1, R.drawable.light_ic_2,
			R.drawable.light_ic_3, R.drawable.light_ic_4, R.drawable.light_ic_5, R.drawable.light_ic_6,
			R.drawable.light_ic_7, R.drawable.light_ic_8 };
	private static final int[] CURTAIN_ICONS = { R.drawable.curtain_ic_1, R.drawable.curtain_ic_2,
			R.drawable.curtain_ic_3, R.drawable.curtain_ic_4 };

	public static int getAreaIcon(int index) {
		return pick(AREA_ICONS, index);
	}

	public static int[] getInternalImageIds() {
		return AREA_ICONS.clone();
	}

	public static int getLightIcon(int deviceId) {
		return pick(LIGHT_ICONS, deviceId - 1);
	}

	public static int getCurtainIcon(int deviceId) {
		return pick(CURTAIN_ICONS, deviceId - 1);
	}

	private static int pick(int[] icons, int index) {
		return icons[Math.max(0, Math.min(index, icons.length - 1))];
	}
}
