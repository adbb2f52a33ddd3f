/*
 * Passes touches to a GestureDetector and turns the results into callbacks on an optional
 * GestureActionListener. A fling reports its direction as 1 to 4, going by whichever axis moved
 * more, and a single tap reports its coordinates. Each scroll event records the same kind of
 * direction and restarts a Timer that runs ScrollTimerTask after 500 ms and then every 100 ms. The
 * timer is stopped on down, up, cancel and detach. The context must be an Activity.
 */
package cc.ralnero.ijia2.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.Timer;

public class GestureRelativeLayout extends RelativeLayout implements
		GestureDetector.OnGestureListener {
	Activity activity;

	GestureActionListener gestureListener;

	private GestureDetector gestureDetector;

	/**
	 * Holds the direction code of the most recent scroll event, using the fling codes.
	 */
	int scrollDirection;

	private Timer scrollTimer;

	public GestureRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
		this.gestureDetector = new GestureDetector(context, this);
	}

	private void cancelScrollTimer() {
		if (this.scrollTimer != null) {
			this.scrollTimer.cancel();
			this.scrollTimer = null;
		}
	}

	public boolean onDown(MotionEvent event) {
		cancelScrollTimer();
		return true;
	}

	// 方向：1 左，2 右，3 上，4 下
	public boolean onFling(MotionEvent e1,
			MotionEvent e2, float velocityX, float velocityY) {
		if (this.gestureListener != null) {
			// Ties go to the vertical branch. For a horizontal move from x 300 to x 200 that is
			// larger than the vertical move, direction 1 is reported.
			if (Math.abs(e1.getX() - e2.getX()) > Math
					.abs(e1.getY() - e2.getY())) {
				if (e1.getX() > e2.getX()) {
					this.gestureListener.onSlide(1);
				} else {
					this.gestureListener.onSlide(2);
				}
			} else {
				if (e1.getY() > e2.getY()) {
					this.gestureListener.onSlide(3);
				} else {
					this.gestureListener.onSlide(4);
				}
			}
		}
		return true;
	}

	public void onLongPress(MotionEvent event) {
	}

	public boolean onScroll(MotionEvent e1,
			MotionEvent e2, float distanceX, float distanceY) {
		if (Math.abs(e1.getX() - e2.getX()) > Math
				.abs(e1.getY() - e2.getY())) {
			if (e1.getX() > e2.getX()) {
				this.scrollDirection = 1;
			} else {
				this.scrollDirection = 2;
			}
		} else if (e1.getY() > e2.getY()) {
			this.scrollDirection = 3;
		} else {
			this.scrollDirection = 4;
		}

		// Scroll events arrive again and again while the finger moves and each one restarts the
		// timer, so it first fires only after 500 ms without a new scroll event.
		cancelScrollTimer();
		this.scrollTimer = new Timer();
		this.scrollTimer.schedule(new ScrollTimerTask(this), 500L, 100L);

		return true;
	}

	public void onShowPress(MotionEvent event) {
	}

	/**
	 * Returns true whether or not a listener is set.
	 */
	public boolean onSingleTapUp(MotionEvent event) {
		if (this.gestureListener != null) {
			this.gestureListener.onSingleTap((int) event.getX(),
					(int) event.getY());
			return true;
		}
		return true;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// The timer is stopped before the detector sees the release, so it never outlives the
		// gesture.
		if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)
			cancelScrollTimer();
		return this.gestureDetector.onTouchEvent(event);
	}

	public void setOnGestureListener(GestureActionListener listener) {
		this.gestureListener = listener;
	}

	@Override
	protected void onDetachedFromWindow() {
		cancelScrollTimer();
		super.onDetachedFromWindow();
	}
}
