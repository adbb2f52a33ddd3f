/*
 * Watches touches on the air box detail chart's scroll view. When a finger lifts, it posts a check
 * that runs 500 ms later in ScrollCheckHandler, which snaps the chart to a point once scrolling
 * stops. Returning false lets the view handle the touch as usual.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

class DetailTouchListener implements View.OnTouchListener {
	final AirBoxDetailPage page;
	int lastScrollY;
	int touchMessageWhat;
	Handler handler;
	
	DetailTouchListener(final AirBoxDetailPage page) {
		this.page = page;
		lastScrollY = 0;
        // This fixed message code is shared with the handler, which ignores messages with any
        // other what value.
        touchMessageWhat  = -9983761;
		handler = new ScrollCheckHandler(this);// 自动滚动到最近的的折线点
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		page.snapEnabled = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			Message msg = handler.obtainMessage(touchMessageWhat, v);
		   	handler.sendMessageDelayed(msg, 500);
		}
		return false;
	}
}
