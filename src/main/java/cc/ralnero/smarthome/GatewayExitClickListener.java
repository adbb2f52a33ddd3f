/*
 * Dialog button handler that leaves the gateway configuration page for a new LoginPage carrying
 * the page's gatewayId, then finishes the page.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;
import android.content.Intent;

class GatewayExitClickListener implements android.content.DialogInterface.OnClickListener
{
	final GatewayConfigPage page;

	GatewayExitClickListener(GatewayConfigPage page)
	{
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent i = new Intent(page, LoginPage.class);
		// NEW_TASK combined with CLEAR_TASK empties the existing task, so Back cannot return to
		// the configuration page.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("gatewayId", page.gatewayId);
		page.startActivity(i);
		page.finish();
	}
}
