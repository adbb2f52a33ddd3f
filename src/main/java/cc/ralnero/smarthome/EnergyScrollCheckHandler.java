/*
 * Waits for a scrolled view to come to rest, then shows the stats of the entry selected by its
 * outer page. Each message samples the view's scroll offset and compares it with the listener's
 * lastScrollY, re-posting itself every 100 ms until two samples match.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.ralnero.ijia2.model.SliderSetting;

class EnergyScrollCheckHandler extends Handler {
    final ScrollTouchListener touchListener;

    EnergyScrollCheckHandler(ScrollTouchListener scrollTouchListener) {
        this.touchListener = scrollTouchListener;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        View view = (View) msg.obj;
        int what = msg.what;
        // Messages with any other id are ignored.
        if (what == this.touchListener.touchMessageId) {
            int top = view.getScrollY();
            // Once the scroll position stops changing, show the stats for the selected entry
            if (this.touchListener.lastScrollY == top) {
                // An index at or past the record count is clamped, e.g. 5 records and index 7 give
                // showStats(4).
                if (this.touchListener.outer.scrollIndex < this.touchListener.outer.records.size()) {
                    SliderSetting setting = (SliderSetting) this.touchListener.outer.records.get(this.touchListener.outer.scrollIndex);
                    this.touchListener.outer.showStats(this.touchListener.outer.scrollIndex);
                } else {
                    this.touchListener.outer.showStats(this.touchListener.outer.records.size() - 1);
                }
            } else {
                // Re-polls 100 ms later with the same view and stores this sample, e.g. samples
                // 120 then 340 keep polling, while 340 then 340 stop.
                this.touchListener.scrollHandler.sendMessageDelayed(this.touchListener.scrollHandler.obtainMessage(this.touchListener.touchMessageId, view), 100);
                this.touchListener.lastScrollY = top;
            }
        }
    }
}
