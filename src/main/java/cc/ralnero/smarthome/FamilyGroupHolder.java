/*
 * Caches a group row's title, icon and two arrow views, so recycled rows skip view lookups.
 */
package cc.ralnero.smarthome;

import android.widget.ImageView;
import android.widget.TextView;

class FamilyGroupHolder {
	public ImageView arrowDown;
	public ImageView arrowUp;
	public ImageView icon;
	public TextView title;
	final FamilyPage page;
	
	FamilyGroupHolder(FamilyPage page) {
		this.page=page;
	}
}
