/*
 * Caches a row's header and title text views in the row's tag.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.TextView;

final class ItemViewHolder {
	TextView catalog;
	TextView title;
}
