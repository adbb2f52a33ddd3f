/*
 * On confirmation, turns off the lights of the floor shown in the light page's pager: the current
 * pager position picks the fragment, and its device type goes to the floor command.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.TipToaster;

class LightFloorConfirmListener implements DialogInterface.OnClickListener {
    final LightPage page;

    LightFloorConfirmListener(LightPage lightpage) {
        page = lightpage;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        int ind = page.viewPager.getCurrentItem();
        // A null fragment list or a position past its end shows an invalid-floor tip instead; a
        // null fragment sends nothing.
        if(page.fragments!=null && ind< page.fragments.size()) {
            LightSubFragment fragment = (LightSubFragment) page.fragments.get(ind);
            if (fragment != null)
                LightCommands.turnOffFloorLights(fragment.getDeviceType());
        }else{
            TipToaster.showTip(page, R.string.light_invalid_floor);
        }
    }

}
