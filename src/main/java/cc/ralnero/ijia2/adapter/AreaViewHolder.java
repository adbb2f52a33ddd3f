/*
 * Caches an area cell's views for reuse when AreaAdapter recycles the cell.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class AreaViewHolder {

	ImageView icon;
	TextView name;
	View background;
}
