/*
 * Dialog confirm handler that asks RemoteCommands to remove the device in
 * ControllerListPage.pendingDelete and stores the returned value in deleteMark. pendingDelete must
 * be set before the dialog is shown.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.remote.RemoteCommands;

class ControllerListConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final ControllerListPage listPage;

	ControllerListConfirmListener(final ControllerListPage page)
	{
		super();
		listPage = page;
	}

	public void onClick(final DialogInterface dialoginterface, final int j)
	{
		listPage.deleteMark = RemoteCommands.removeDevice(listPage.pendingDelete.getId(), listPage.pendingDelete.getType());
	}
}
