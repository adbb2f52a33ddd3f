/*
 * Caches the single image view of an internal image cell.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;

class InternalImageViewHolder {
	ImageView imageView;
}
