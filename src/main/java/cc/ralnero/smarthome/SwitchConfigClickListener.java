/*
 * Click handler that opens the page's name dialog on any click of the view it is attached to.
 */
package cc.ralnero.smarthome;

import android.view.View;

class SwitchConfigClickListener implements View.OnClickListener {
	final SwitchConfigPage page;

	SwitchConfigClickListener(SwitchConfigPage page) {
		super();

		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.showNameDialog();
	}
}
