/*
 * Callback contract for filling an icon view from a light item at a list position.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;

import cc.ralnero.ijia2.model.LightItem;

public interface ImageBinder {
	void bindImage(LightItem light, int position, ImageView icon);
}
