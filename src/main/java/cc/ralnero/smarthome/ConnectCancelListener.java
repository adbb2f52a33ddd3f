/*
 * A dialog cancel sets the task's volatile cancelled flag, which the task's wait loops poll so
 * they can stop early.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class ConnectCancelListener implements DialogInterface.OnCancelListener
{
	final WifiConnectTask task;
	
	ConnectCancelListener(WifiConnectTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		task.cancelled = true;
	}
}
