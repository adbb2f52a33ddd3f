/*
 * Per-cell view cache that AreaGridAdapter keeps in each cell's tag.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView icon;
    TextView name;
}
