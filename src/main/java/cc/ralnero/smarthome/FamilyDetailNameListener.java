/*
 * Applies a confirmed rename. A non-empty name is kept in newName, loading is shown and
 * reviseFamily is sent for the family's home id, with the returned mark kept in modifyMark. An
 * empty name only shows a tip.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.EmptyRecord;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

class FamilyDetailNameListener implements ModifyNameListener {
	final FamilyDetailPage page;

	FamilyDetailNameListener(FamilyDetailPage page) {
		this.page=page;
	}

	@Override
	public void onNameConfirmed(String name) {
		if (name.length() > 0) {
			page.newName = name;
			page.showLoading(true);
			page.modifyMark = RemoteCommands.reviseFamily(page.newName, page.family.getHomeId(), "", "", "", 0.0, 0.0, new EmptyRecord());
		}else{
			  TipToaster.showTip(page,R.string.family_name_tip);
		}
	}
}
