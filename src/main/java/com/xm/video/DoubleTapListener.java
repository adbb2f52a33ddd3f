/*
 * Callback told the channel and event of a double tap on a video view.
 */
package com.xm.video;

import android.view.MotionEvent;


public abstract interface DoubleTapListener
{
  public abstract void onDoubleTap(int channel, MotionEvent event);
}
