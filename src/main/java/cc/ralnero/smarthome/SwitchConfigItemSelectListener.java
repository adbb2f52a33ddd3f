/*
 * When a row is picked, sets the BaudRate at that index of items on target and redraws the
 * protocol list. items must match the dialog rows, and a non-BaudRate entry throws
 * ClassCastException.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import java.util.List;

import cc.ralnero.ijia2.protocol.BaudRate;
import cc.ralnero.ijia2.protocol.SerialConfig;

class SwitchConfigItemSelectListener implements DialogInterface.OnClickListener {
	final SwitchConfigPage page;
	private final List items;
	private final SerialConfig target;

	SwitchConfigItemSelectListener(SwitchConfigPage page, List items, SerialConfig target) {
		super();

		this.page = page;
		this.items = items;
		this.target = target;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BaudRate baudRate = (BaudRate) items.get(which);

		target.setBaudRate(baudRate);
		page.refreshProtocolList();
	}
}
