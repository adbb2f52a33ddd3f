/*
 * Caches a scene row's views for SceneListAdapter to reuse when rows recycle.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class SceneListViewHolder {

	ImageView icon;
	TextView name;
	TextView areaText;
	RelativeLayout layout;
	
}
