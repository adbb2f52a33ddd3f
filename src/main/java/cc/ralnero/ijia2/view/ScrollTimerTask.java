package cc.ralnero.ijia2.view;

import java.util.TimerTask;

/**
 * Repeats the last scroll direction to the listener while the finger rests after scrolling; the
 * call is posted to the UI thread.
 */
class ScrollTimerTask extends TimerTask {
	final GestureRelativeLayout layout;

	ScrollTimerTask(GestureRelativeLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (layout.gestureListener != null) {
					layout.gestureListener.onSlide(layout.scrollDirection);
				}
			}
		});
	}
}
