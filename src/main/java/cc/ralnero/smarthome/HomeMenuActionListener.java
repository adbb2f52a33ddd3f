/*
 * Turns a device type picked from the home page's menu into the page to open. Most types start an
 * activity at once. The guide-page types pass a key to AddDeviceGuidePage, and types 10 and 11
 * first check that the page holds at least one gateway. Unknown types do nothing.
 */
package cc.ralnero.smarthome;

import android.content.Intent;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.popup.DeviceTypeListener;
import cc.ralnero.ijia2.util.TipToaster;

class HomeMenuActionListener implements DeviceTypeListener {
    final HomePage page;

    HomeMenuActionListener(HomePage homepage) {
        page = homepage;
    }

    @Override
    public  void onDeviceTypeSelected(int type)
    {
        // Each case builds its own intent into i, and no path reaches startActivity without
        // assigning it.
        Intent i;

        // Guide-page types pass a shifted key: 2→0, 3→1, 4→2, 7→3, 8 (485)→5, 9 (zigbee)→4. Type 12 passes 12
        // unchanged.
        switch(type) {
            case 1:
                i = new Intent(page, GatewayConfigPage.class);
                page.startActivity(i);
                break;
            case 2:
                i = new Intent(page, AddDeviceGuidePage.class);
                i.putExtra(AddDeviceGuidePage.TYPE_KEY, 0);
                page.startActivity(i);
                break;
            case 3:
                i = new Intent(page, AddDeviceGuidePage.class);
                i.putExtra(AddDeviceGuidePage.TYPE_KEY, 1);
                page.startActivity(i);
                break;
            case 4:
                i = new Intent(page, AddDeviceGuidePage.class);
                i.putExtra(AddDeviceGuidePage.TYPE_KEY, 2);
                page.startActivity(i);
                break;
            // Types 5 and 6 skip the guide page and open their own add pages with no extras.
            case 5:
                i = new Intent(page, AddWallSocketPage.class);
                page.startActivity(i);
                break;
            case 6:
                i = new Intent(page, AddWallZigbeeFirstPage.class);
                page.startActivity(i);
                break;
            case 7:
                i = new Intent(page, AddDeviceGuidePage.class);
                i.putExtra(AddDeviceGuidePage.TYPE_KEY, 3);
                page.startActivity(i);
                break;
            case 8:
                i = new Intent(page, AddDeviceGuidePage.class);
                i.putExtra(AddDeviceGuidePage.TYPE_KEY, 5);
                page.startActivity(i);
                break;
            case 9:
                i = new Intent(page, AddDeviceGuidePage.class);
                i.putExtra(AddDeviceGuidePage.TYPE_KEY, 4);
                page.startActivity(i);
                break;
            case 10:
                // With an empty gateway list, the message is shown and the break leaves the switch
                // before any page starts; the same check guards type 11.
                if (page.gatewayList.size() == 0) {
                    TipToaster.showMessage(page, page.getString(R.string.there_is_no_gateway_can_not_add_device));
                    break;
                }
                // Type 10 opens the smart switch config page and type 11 its zigbee counterpart.
                i = new Intent(page, SmartSwitchConfigPage.class);
                page.startActivity(i);
                break;
            case 11:
                if (page.gatewayList.size() == 0) {
                    TipToaster.showMessage(page, page.getString(R.string.there_is_no_gateway_can_not_add_device));
                    break;
                }
                i = new Intent(page, SmartSwitchConfigZigbee.class);
                page.startActivity(i);
                break;
            case 12:
                i = new Intent(page, AddDeviceGuidePage.class);
                i.putExtra(AddDeviceGuidePage.TYPE_KEY, 12);
                page.startActivity(i);
                break;
            // Types outside 1 to 12 land here and nothing happens.
            default:

                break;
        }
    }
}
