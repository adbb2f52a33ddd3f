/*
 * Dialog button handler with an empty body, so the button it is set on runs no action of its own.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class LightNoopDialogListener implements DialogInterface.OnClickListener {
    final LightPage page;

    LightNoopDialogListener(LightPage lightpage) {
        page = lightpage;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
