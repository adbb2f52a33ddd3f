/*
 * Passes the SwitchId at the picked index of options to setCurtainMode. options must match the
 * dialog's rows and hold SwitchId entries, or the cast throws.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import java.util.List;

import cc.ralnero.ijia2.protocol.SwitchId;

class SwitchConfigTypeListener implements DialogInterface.OnClickListener {
	final SwitchConfigPage page;
	private final List options;

	SwitchConfigTypeListener(SwitchConfigPage page, List options) {
		super();

		this.page = page;
		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.setCurtainMode((SwitchId) options.get(which));
	}
}
