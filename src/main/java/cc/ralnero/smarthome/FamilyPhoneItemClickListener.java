/*
 * Returns the tapped contact to the calling screen. The third string of its StringTriple goes into
 * the result under requestAddressKey with code -1 (RESULT_OK), then the list activity finishes.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.model.StringTriple;

class FamilyPhoneItemClickListener implements AdapterView.OnItemClickListener {
	final FamilyPhoneList list;

	FamilyPhoneItemClickListener(FamilyPhoneList list) {
		this.list=list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent();
		StringTriple item = (StringTriple) list.contactAdapter.getItem(position);
		intent.putExtra(FamilyPeoplePage.requestAddressKey,
				item.getThird());
		list.setResult(-1, intent);

		list.finish();
	}
}
