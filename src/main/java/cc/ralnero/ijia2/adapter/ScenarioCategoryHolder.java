/*
 * Caches a scene category cell's image view so a recycled cell is rebound without a lookup.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;

class ScenarioCategoryHolder {
	ImageView imageView;
}
