/*
 * Button handler that first has the listener's tsp update its repeat text, then dismisses the
 * given dialog.
 */
package cc.ralnero.ijia2.popup;

import android.app.AlertDialog;
import android.view.View;

class  ConfirmClickListener implements View.OnClickListener{
    final DialogShowListener popup;
    private final AlertDialog dialog;

    ConfirmClickListener( DialogShowListener timerControllePopupListener, 
            AlertDialog dialog) {
        popup = timerControllePopupListener;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        popup.tsp.updateRepeatText();
        dialog.dismiss();
    }
}
