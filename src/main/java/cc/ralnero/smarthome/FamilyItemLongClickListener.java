/*
 * On a long press over a child row, reads the group and child indexes tagged by
 * FamilyExpandableAdapter. It then offers deleting or leaving that family through confirmPopup, or
 * shows a tip when neither is allowed.
 */
package cc.ralnero.smarthome;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.List;

class FamilyItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final FamilyPage page;

	FamilyItemLongClickListener(FamilyPage page) {
		this.page=page;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent,View view, int position,
			long id) {
		page.groupIndex = ((Integer)view.getTag(R.id.about)).intValue();
		page.childIndex = ((Integer)view.getTag(R.id.account)).intValue();
		
		// group rows carry -1 as child index
		if(page.childIndex==-1){
			return true;
		}
		
		// count tallies every family in page.families with permission 1. Deleting is offered only
		// when there is more than one; with exactly one, the family_delete_little tip appears
		// instead.
		int count=0;
		HomeFamily selectedHome = (HomeFamily)((List<?>)page.groups
				.get(page.groupIndex)).get(page.childIndex);
		// A family whose loggedIn value is not 0 cannot be removed here and only gets a tip.
		if (selectedHome.getLoggedIn() == 0) {
			if(selectedHome.getPermissions()==1){
				
				page.confirmPopup.setDeleteLabel(R.string.family_delete);
				for (HomeFamily home:(List<HomeFamily>)page.families){
					if(home.getPermissions()==1)
						 count++;
				}
				
				if(count>1){
					page.confirmPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
				}
				else{
					TipToaster.showTip(page,R.string.family_delete_little);
				}
			}
			else{
				page.confirmPopup.setDeleteLabel(R.string.family_out);
			page.confirmPopup.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		} else {
			TipToaster.showTip(page, R.string.family_out_online);
		}
		return true;
	}
}
