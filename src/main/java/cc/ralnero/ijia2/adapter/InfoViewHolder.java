/*
 * Caches the content and time text views of an info row.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.TextView;

class InfoViewHolder {
	TextView contentView;
	TextView timeView;
}
