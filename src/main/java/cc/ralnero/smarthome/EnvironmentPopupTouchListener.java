/*
 * Touch handler for the scene popup's content that dismisses the popup when a finger is lifted
 * above the top edge of the first icon, and consumes every touch.
 */
package cc.ralnero.smarthome;

import android.view.MotionEvent;
import android.view.View;

import cc.ralnero.app.R;

class EnvironmentPopupTouchListener implements View.OnTouchListener {
    final EnvironmentPopup popup;

    EnvironmentPopupTouchListener(EnvironmentPopup environmentpopup) {
        super();

        this.popup = environmentpopup;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        int i = this.popup.contentView.findViewById(R.id.enviroment_default).getTop();
        int j = (int)motionevent.getY();
        // Action 1 is MotionEvent.ACTION_UP; lifting at y 20 with the icon top at 48 dismisses,
        // while lifting at y 60 does not.
        if(motionevent.getAction() == 1 && j < i)
        	this.popup.dismiss();
        return true;
    }
}
