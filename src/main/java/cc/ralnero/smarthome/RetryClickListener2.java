/*
 * Retry button handler that restarts the gateway search on its fragment, creating a new
 * WifiConnectTask on each click.
 */
package cc.ralnero.smarthome;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener
{
	final GatewaySearchFragment fragment;
	
	RetryClickListener2(GatewaySearchFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view)
	{
		fragment.startSearch();
	}
}
