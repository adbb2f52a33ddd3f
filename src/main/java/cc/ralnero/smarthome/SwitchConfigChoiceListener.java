/*
 * Dialog list handler that passes the picked entry of choices, cast to Integer, to setPortNumber
 * for its PortItem. choices must line up with the dialog's rows, because which indexes the list
 * directly.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import java.util.List;

import cc.ralnero.ijia2.model.PortItem;

class SwitchConfigChoiceListener implements DialogInterface.OnClickListener {
	final SwitchConfigPage page;
	private final PortItem item;
	private final List choices;

	SwitchConfigChoiceListener(SwitchConfigPage page, PortItem item, List choices) {
		super();

		this.page = page;
		this.item = item;
		this.choices = choices;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		page.setPortNumber(item, (Integer) choices.get(which));
	}
}
