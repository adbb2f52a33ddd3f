/*
 * Watches touches on an energy view and, 100 ms after the finger lifts, sends the touched view to
 * a scroll check handler.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

class ScrollTouchListener implements View.OnTouchListener {
    final WallSocketEnergy outer;
    int lastScrollY;
    int touchMessageId;
    Handler scrollHandler;

    ScrollTouchListener(WallSocketEnergy wallSocketEnergy) {
        this.outer = wallSocketEnergy;
        this.lastScrollY = 0;
        // Same value that WallSocketEnergyHandler and WallSocketEnergyReceiver use as their
        // message id.
        this.touchMessageId = -9983761;
        this.scrollHandler = new EnergyScrollCheckHandler(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // Action 1 is MotionEvent.ACTION_UP; every other action posts nothing.
            case 1:
                this.scrollHandler.sendMessageDelayed(this.scrollHandler.obtainMessage(this.touchMessageId, v), 100);
                break;
        }
        // Returning false leaves the event unconsumed, so the view still handles the touch itself.
        return false;
    }
}
