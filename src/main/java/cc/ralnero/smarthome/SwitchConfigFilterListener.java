/*
 * On any dialog click, the index being ignored, rebuilds target's item list from options and then
 * refreshes thresholdListAdapter. Only enabled PortChannels are kept, in their original order.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import java.util.Iterator;
import java.util.List;

import cc.ralnero.ijia2.protocol.PortChannel;
import cc.ralnero.ijia2.protocol.ProtocolItem;

class SwitchConfigFilterListener implements DialogInterface.OnClickListener {
	final SwitchConfigPage page;
	private final ProtocolItem target;
	private final List options;

	SwitchConfigFilterListener(SwitchConfigPage page, ProtocolItem target, List options) {
		super();

		this.page = page;
		this.target = target;
		this.options = options;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Clearing first stops entries from piling up across clicks. If no channel is enabled,
		// target is left empty.
		target.getItems().clear();

		Iterator iterator = options.iterator();
		while (iterator.hasNext()) {
			PortChannel channel = (PortChannel) iterator.next();
			if (channel.isEnabled()) {
				target.getItems().add(channel);
			}
		}

		page.thresholdListAdapter.refresh();
	}
}
