/*
 * Caches the views of one child row so FamilyExpandableAdapter can rebind a recycled row without
 * looking them up again.
 */
package cc.ralnero.smarthome;

import android.widget.ImageView;
import android.widget.TextView;

class FamilyChildHolder {
	public ImageView checkBox;
	public TextView familyName;
	public ImageView icon;
	public TextView managerLabel;
	public TextView managerName;
	final FamilyPage page;
	
	FamilyChildHolder(FamilyPage page) {
		this.page=page;
	}
}
