/*
 * Caches the views of one scene device row, so getView looks them up only when the row is
 * inflated.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder2 {
	ImageView icon;
	TextView nameText;
	TextView areaText;
	TextView openText;
	ImageView checkIcon;
	RelativeLayout itemLayout;
	RelativeLayout lightLayout;
	TextView lightNumText;
	
}
