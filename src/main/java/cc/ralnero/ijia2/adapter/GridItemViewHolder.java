/*
 * Caches the icon and name views of a light grid cell.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.TextView;

import com.makeramen.RoundedImageView;

class GridItemViewHolder {
	RoundedImageView imageView;
	TextView nameView;
}
