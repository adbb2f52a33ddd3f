/*
 * Callback given every event that reaches the video view's onTouchEvent.
 */
package com.xm.video;

import android.view.MotionEvent;

public abstract interface TouchListener {
	public abstract void onMyTouch(MotionEvent event);
}
