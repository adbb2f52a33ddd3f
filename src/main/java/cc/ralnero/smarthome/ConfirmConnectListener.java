/*
 * OK handler of the auto-connect dialog; it starts a GatewayConnectTask with the Wi-Fi search
 * turned on and passes the same fragment for both of its roles.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class ConfirmConnectListener implements android.content.DialogInterface.OnClickListener
{
    final AddGatewayFragment fragment;

    ConfirmConnectListener(AddGatewayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // 15000 is the Wi-Fi wait budget in milliseconds for waitForWifi; 3000 goes to
        // requestGatewayConfig and from there to connectGateway.
        new GatewayConnectTask(fragment, fragment, true).execute(new Integer[] {
                Integer.valueOf(15000), Integer.valueOf(3000)
        });
    }
}
