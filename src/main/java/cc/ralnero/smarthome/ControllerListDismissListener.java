/*
 * Dialog button handler that closes the dialog and leaves ControllerListPage untouched; the stored
 * page reference is never read.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class ControllerListDismissListener implements android.content.DialogInterface.OnClickListener
{
	final ControllerListPage listPage;

	ControllerListDismissListener(final ControllerListPage page)
	{
		super();
		listPage = page;
	}

	public void onClick(final DialogInterface dialoginterface, final int j)
	{
		dialoginterface.dismiss();
	}
}
