/*
 * Confirmation handler that sends the command to turn off all lights, whichever button triggers
 * it.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.remote.LightCommands;

class LightConfirmListener implements DialogInterface.OnClickListener {
    final LightPage page;

    LightConfirmListener(LightPage lightpage) {
        page = lightpage;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        LightCommands.turnOffAllLights();
    }

}
